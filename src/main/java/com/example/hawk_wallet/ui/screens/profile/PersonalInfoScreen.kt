/*
 * Read-only profile page. It shows the loaded profile as label and value pairs, an error with
 * Retry if loading failed, or a spinner otherwise. Retry, which calls the view model's refresh, is
 * the only action it triggers.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.format.DisplayFormat
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

@Composable
fun PersonalInfoScreen(viewModel: PersonalInfoViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(topBar = { HawkBackTopBar(title = "Personal info", onBackClick = onBack) }) { padding ->
        val modifier = Modifier.fillMaxSize().padding(padding)
        val profile = state.profile
        // When the state holds both a profile and an error, the profile is shown. With neither,
        // the spinner shows, which is also the case before the first load.
        when {
            profile != null -> Column(modifier.padding(horizontal = screenHorizontalPadding), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // listOfNotNull drops the referral row when referral_code is null, leaving four
                // rows.
                listOfNotNull(
                    "Full name" to profile.name,
                    "Mobile number" to profile.mobile_number,
                    "Role" to roleLabel(profile.role),
                    "Member since" to DisplayFormat.day(profile.date_joined),
                    profile.referral_code?.let { "Referral code" to it },
                ).forEach { (label, value) ->
                    Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(value, style = MaterialTheme.typography.bodyLarge)
                    HorizontalDivider()
                }
            }
            // errorMessage is known to be non-null in this branch; orEmpty only satisfies the
            // String parameter.
            state.errorMessage != null ->
                CenteredMessage("Couldn't load your details", state.errorMessage.orEmpty(), modifier, "Retry", viewModel::refresh)
            else -> CenteredLoading(modifier)
        }
    }
}
