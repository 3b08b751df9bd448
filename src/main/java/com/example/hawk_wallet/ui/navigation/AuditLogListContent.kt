/*
 * Shows the audit log list by creating its view model from the repository. Back pops the stack,
 * and clicking an event navigates to that event's detail route.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AuditLogScreen
import com.example.hawk_wallet.ui.screens.admin.AuditLogViewModel

@Composable
internal fun AuditLogListContent(
    navController: NavHostController,
    adminManagementRepository: AdminManagementRepository,
) {
    val vm: AuditLogViewModel = viewModel(
        factory = viewModelFactory { initializer { AuditLogViewModel(adminManagementRepository) } },
    )
    val back: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // Keyed on navController so recomposition keeps the same lambda; the trailing Unit pins the
    // lambda's type to (Long) -> Unit.
    val onEventClick = remember(navController) { { id: Long ->
        navController.navigate(HawkRoutes.adminAuditEventDetails(id))
        Unit
    } }
    AuditLogScreen(
        viewModel = vm,
        onBack = back,
        onEventClick = onEventClick,
    )
}
