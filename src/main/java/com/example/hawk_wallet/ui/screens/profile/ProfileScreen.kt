/*
 * Draws the profile page from ProfileViewModel state: a header once the profile has loaded, an
 * error banner with Retry if the load failed, and a spinner otherwise. Link cards and a sign-out
 * button follow. The optional link callbacks decide which cards appear and whether the bottom bar
 * shows. Signing out is driven by state: the button starts it in the view model, and the screen
 * calls onSignedOut once signedOut turns true.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.data.remote.model.ProfileDto
import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.HawkBottomNavigation
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.hawkIndigo

/**
 * The member's profile and the admin's: the links given (null ones are left out), sign out, and [message] (handed
 * back by change password) shown once. [onBottomNavSelect] null means no bottom bar.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onPersonalInfoClick: () -> Unit,
    onSignedOut: () -> Unit,
    message: String? = null,
    onBackClick: (() -> Unit)? = null,
    onChangePasswordClick: (() -> Unit)? = null,
    onOrdersClick: (() -> Unit)? = null,
    onTeamClick: (() -> Unit)? = null,
    onBottomNavSelect: ((HawkNavDestination) -> Unit)? = null,
) {
    val state by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the flag, so navigation runs once when signedOut becomes true and not on every
    // recomposition; while it is false nothing happens.
    LaunchedEffect(state.signedOut) { if (state.signedOut) onSignedOut() }
    // Runs when the screen enters composition or when message changes, so the same text is not
    // shown again on each recomposition; null shows nothing.
    LaunchedEffect(message) { message?.let { snackbarHostState.showSnackbar(it) } }
    Scaffold(
        topBar = { HawkBackTopBar(title = "Profile", onBackClick = onBackClick) },
        bottomBar = { onBottomNavSelect?.let { HawkBottomNavigation(HawkNavDestination.PROFILE, it) } },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = screenHorizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val profile = state.profile
            // A loaded profile wins over an error, so after a failed refresh the earlier profile
            // stays and the error is not shown. With neither a profile nor an error, the spinner
            // shows whatever isLoading says.
            when {
                profile != null -> ProfileHeader(profile)
                state.errorMessage != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                    // The delegated state property cannot be smart-cast, so orEmpty turns the
                    // already-checked String? into a String.
                    AuthErrorBanner(state.errorMessage.orEmpty(), Modifier.weight(1f))
                    // Retry calls refresh, which clears the error, so the spinner shows until the
                    // next answer arrives.
                    TextButton(onClick = viewModel::refresh) { Text("Retry") }
                }
                else -> CircularProgressIndicator()
            }
            ProfileLink("Personal info", onPersonalInfoClick)
            onChangePasswordClick?.let { ProfileLink("Change password", it) }
            onOrdersClick?.let { ProfileLink("My orders", it) }
            onTeamClick?.let { ProfileLink("My team", it) }
            // Disabled while a sign-out runs; signOut also returns early on repeats, so a double
            // tap sends a single logout.
            OutlinedButton(
                onClick = viewModel::signOut,
                enabled = !state.isSigningOut,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Sign out") }
        }
    }
}

/**
 * The avatar circle holds the first letter of the name, uppercased. An empty name gives an empty
 * circle, because take(1) of an empty string is empty.
 */
@Composable
private fun ProfileHeader(profile: ProfileDto) = Row(
    Modifier.padding(vertical = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(14.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Box(Modifier.size(56.dp).background(hawkIndigo, CircleShape), contentAlignment = Alignment.Center) {
        Text(profile.name.take(1).uppercase(), color = Color.White, style = MaterialTheme.typography.titleLarge)
    }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(profile.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        // The role passes through roleLabel, so "SUPER_ADMIN" shows as "Super Admin" and an
        // unknown code shows unchanged.
        ProfileTag(roleLabel(profile.role), hawkIndigo)
        Text(profile.mobile_number, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The whole card is the click target, not only the text or the arrow.
 */
@Composable
private fun ProfileLink(label: String, onClick: () -> Unit) = Card(
    modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the label take the free width, which pushes the arrow to the right edge.
        Text(label, Modifier.weight(1f))
        // No content description, so screen readers announce only the label.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
    }
}
