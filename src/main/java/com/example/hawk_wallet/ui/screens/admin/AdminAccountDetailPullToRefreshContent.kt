/*
 * Builds the scrollable body of the admin account detail screen as a BoxScope extension, so it
 * must be called inside a Box. The account data comes from the separate non-null admin parameter,
 * and uiState supplies only the error. The content stacks in this order: an optional error banner,
 * a summary card, a workload card, and then at most one status note. The status note says either
 * that the account is deleted or why its status can't be changed.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.hawk_wallet.ui.components.AuthErrorBanner
import com.example.hawk_wallet.ui.screens.orders.OrderCard
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

@Composable
internal fun BoxScope.AdminAccountDetailPullToRefreshContent(
    uiState: AdminAccountDetailUiState,
    admin: AdminAccountUi
) {
    // verticalScroll lets the column grow taller than the Box and scroll, while fillMaxSize keeps
    // it filling the Box.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = screenHorizontalPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner is drawn only when error is non-null, so a null error adds no space above the
        // cards.
        uiState.error?.let {
            AuthErrorBanner(
                message = it,
                modifier = Modifier.padding(bottom = 12.dp)
            )
        }

        OrderCard {
            adminAccountSummaryContent(admin = admin)
        }

        Spacer(Modifier.height(12.dp))

        OrderCard(
            title = "WORKLOAD"
        ) {
            adminAccountWorkloadContent(admin = admin)
        }

        when {
            // Order matters here because the deleted check runs first. A deleted account shows
            // only the deleted notice, even when canChangeStatus is false. An account that is
            // neither deleted nor locked shows no note.
            admin.isDeleted -> {
                DeletedAccountNotice(
                    deletedAt = admin.deletedAt,
                    modifier = Modifier.padding(top = 12.dp)
                )
            }
            !admin.canChangeStatus -> {
                // isSelf picks the message. Every other account with canChangeStatus false gets
                // the Super Admin text.
                Text(
                    text = if (admin.isSelf) {
                        "You can't change the status of your own account."
                    } else {
                        "Super Admin accounts can't be changed here."
                    },
                    modifier = Modifier.padding(top = 12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        Spacer(Modifier.height(24.dp))
    }
}
