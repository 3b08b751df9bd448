/*
 * Renders the team and referral screen. TeamScreen reads the view model's state, asks for one
 * refresh on first composition, and wraps the copy and share helpers in callbacks that hold the
 * Android context and a snackbar host. TeamContent uses that state to choose between the referral
 * sections, a loading spinner and a full-screen error. TeamSections stacks the sections in a lazy
 * column. The previews pass fixed states straight to TeamContent, so no view model is involved.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.components.HawkBottomNavigation
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.orders.CenteredLoading
import com.example.hawk_wallet.ui.screens.orders.CenteredMessage
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import kotlinx.coroutines.launch

@Composable
fun TeamScreen(
    viewModel: TeamViewModel,
    onBackClick: () -> Unit,
    onSeeAllMembers: (level: Int) -> Unit,
    onSeeAllCommissions: () -> Unit,
    onBottomNavSelect: (HawkNavDestination) -> Unit,
) {
    // Each new state from the view model's flow recomposes the screen; the delegate always reads
    // the latest value.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition, so navigating back here triggers a new refresh.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // The copy helper runs at once. The snackbar is launched in the remembered scope, which is
    // tied to this screen's composition, because a composable callback cannot show it inline.
    val onCopy: (ReferralUi, InviteCopy) -> Unit = { referral, what ->
        copyInvite(context, referral, what)
        scope.launch { snackbarHostState.showCopiedSnackbar(what, referral) }
    }
    // Sharing is skipped when the code is blank, while copying has no such guard.
    val onShare: (ReferralUi) -> Unit = { referral ->
        if (referral.code.isNotBlank()) shareInvite(context, referral)
    }

    // Keeping the stateless layout separate lets the previews drive it with hand-built states.
    TeamContent(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onRefresh = viewModel::refresh,
        onBackClick = onBackClick,
        onCopy = onCopy,
        onShare = onShare,
        onSeeAllMembers = onSeeAllMembers,
        onSeeAllCommissions = onSeeAllCommissions,
        onBottomNavSelect = onBottomNavSelect,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TeamContent(
    uiState: TeamUiState,
    snackbarHostState: SnackbarHostState,
    onRefresh: () -> Unit,
    onBackClick: () -> Unit,
    onCopy: (ReferralUi, InviteCopy) -> Unit,
    onShare: (ReferralUi) -> Unit,
    onSeeAllMembers: (level: Int) -> Unit,
    onSeeAllCommissions: () -> Unit,
    onBottomNavSelect: (HawkNavDestination) -> Unit,
) {
    val colors = MaterialTheme.colorScheme

    Scaffold(
        topBar = { HawkBackTopBar(title = "Team", onBackClick = onBackClick) },
        bottomBar = {
            HawkBottomNavigation(
                currentDestination = HawkNavDestination.TEAM,
                onDestinationSelected = onBottomNavSelect,
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = colors.background,
    ) { innerPadding ->
        val referralSnapshot = uiState.referral
        val base = Modifier.fillMaxSize().padding(innerPadding)

        when {
            // Branch order matters. Any referral snapshot wins, even while loading or after an
            // error. A refresh therefore keeps the old data on screen under the pull indicator,
            // and an errorMessage appears as a banner inside the sections. For example, referral
            // present with errorMessage "timeout" shows the sections plus ErrorRetryBanner. The
            // local snapshot lets the compiler treat referral as non-null, and the lambdas bind
            // that same object.
            referralSnapshot != null -> {
                PullToRefreshBox(
                    isRefreshing = uiState.isLoading,
                    onRefresh = onRefresh,
                    modifier = base,
                ) {
                    TeamSections(
                        uiState = uiState,
                        referral = referralSnapshot,
                        onRetry = onRefresh,
                        onCopy = { what -> onCopy(referralSnapshot, what) },
                        onShare = { onShare(referralSnapshot) },
                        onSeeAllMembers = onSeeAllMembers,
                        onSeeAllCommissions = onSeeAllCommissions,
                    )
                }
            }
            // With no referral, loaded = false shows the spinner before the first refresh even
            // sets isLoading. The error view appears only when loaded is true, isLoading is false
            // and referral is null, and it falls back to a generic message when errorMessage is
            // null.
            uiState.isLoading || !uiState.loaded -> CenteredLoading(base)
            else -> CenteredMessage(
                title = "Couldn't load your team",
                message = uiState.errorMessage ?: "Please try again.",
                modifier = base,
                actionLabel = "Retry",
                onAction = onRefresh,
            )
        }
    }
}

/**
 * Items appear in a fixed order. The header, code card, actions, stats and commissions always
 * show. The error banner appears only when errorMessage is set, and the level list only when
 * levels is not empty.
 */
@Composable
private fun TeamSections(
    uiState: TeamUiState,
    referral: ReferralUi?,
    onRetry: () -> Unit,
    onCopy: (InviteCopy) -> Unit,
    onShare: () -> Unit,
    onSeeAllMembers: (level: Int) -> Unit,
    onSeeAllCommissions: () -> Unit,
) {
    // One padding modifier is shared by every section, so changing it shifts them all.
    val horizontal = Modifier.padding(horizontal = screenHorizontalPadding)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 4.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item { InviteAndEarnHeader(horizontal) }
        if (uiState.errorMessage != null) {
            item {ErrorRetryBanner(horizontal,uiState,onRetry)}
        }
        item {ReferralCodeCard(referral,horizontal)}
        item { ReferralActions(referral,onCopy,onShare,horizontal) }
        if (uiState.levels.isNotEmpty()) {
            item {TeamByLevelList(horizontal,uiState,onSeeAllMembers)}
        }
        item { TeamStatsRow(horizontal,referral,onShare,onSeeAllMembers,uiState) }
        item {CommissionsSection(horizontal,uiState,onSeeAllCommissions)}
    }
}

// ---- Preview ----

@Composable
@Preview(showBackground = true, name = "Team – Loaded")
private fun TeamScreenPreview() {
    // Both previews use the light theme.
    Hawk_WalletTheme(darkTheme = false) { TeamScreenPreviewContent() }
}

@Composable
@Preview(showBackground = true, name = "Team – Empty")
private fun TeamScreenEmptyPreview() {
    Hawk_WalletTheme(darkTheme = false) { TeamScreenEmptyPreviewContent() }
}

/**
 * Sample data used by both previews; the empty preview derives its state from it with copy.
 */
private val previewReferral = ReferralUi(
    code = "K7M2PX9Q",
    link = "https://example.com/register?ref=K7M2PX9Q",
    directTeam = "2",
    totalTeam = "3",
    totalCommission = "₹4.00",
    isEmpty = false,
)

@Composable
private fun TeamScreenPreviewContent() = TeamPreview(TeamUiState(referral = previewReferral, loaded = true))

/**
 * Zero counts and isEmpty = true give the empty-team variant of the same referral.
 */
@Composable
private fun TeamScreenEmptyPreviewContent() =
    TeamPreview(TeamUiState(referral = previewReferral.copy(directTeam = "0", totalTeam = "0", isEmpty = true), loaded = true))

/**
 * The no-op lambdas are positional and must follow TeamContent's parameter order: refresh, back,
 * copy, share, members, commissions, navigation.
 */
@Composable
private fun TeamPreview(state: TeamUiState) =
    TeamContent(state, remember { SnackbarHostState() }, {}, {}, { _, _ -> }, {}, {}, {}, {})
