/*
 * Shows one admin account's details with an AdminAccountDetailViewModel built for the fixed
 * adminId; both Back and a completed deletion pop the navigation stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.ui.screens.admin.AdminAccountDetailScreen
import com.example.hawk_wallet.ui.screens.admin.AdminAccountDetailViewModel

internal class AdminAccountDetailContent(
    private val navController: NavHostController,
    private val repository: AdminManagementRepository,
    private val adminId: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val vm: AdminAccountDetailViewModel = viewModel(
            factory = viewModelFactory {
                // adminId is captured only when the ViewModel is first created, and an existing
                // ViewModel in the same owner keeps the id it was made with.
                initializer { AdminAccountDetailViewModel(repository, adminId) }
            },
        )
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Identical to onBack, so a deletion simply pops this screen off the stack.
        val onClose = remember(navController) { { navController.popBackStack(); Unit } }
        AdminAccountDetailScreen(
            viewModel = vm,
            onBackClick = onBack,
            onDeleted = onClose,
        )
    }
}
