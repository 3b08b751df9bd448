/*
 * Builds the audit event detail screen for one event id. It creates the screen's view model
 * through a factory that passes in the repository and the id, and its back action pops the
 * navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AuditEventDetailScreen
import com.example.hawk_wallet.ui.screens.admin.AuditEventDetailViewModel

@Composable
internal fun AuditEventDetailContent(
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
    eventId: Long,
) {
    // The factory runs only when the current ViewModelStore has no instance yet, so a later
    // eventId change reuses the first view model.
    val eventVm: AuditEventDetailViewModel = viewModel(
        factory = viewModelFactory { initializer { AuditEventDetailViewModel(adminManagementRepository, eventId) } },
    )
    val back: () -> Unit = remember(navController) { { navController.popBackStack() } }
    AuditEventDetailScreen(viewModel = eventVm, onBack = back)
}
