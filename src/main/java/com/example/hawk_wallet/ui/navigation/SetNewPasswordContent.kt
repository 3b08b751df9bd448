/*
 * Hosts the set-new-password screen and supplies its two exits, and both of them clear the whole
 * back stack. A role result goes to whatever destination HawkRoutes picks for that role. A notice
 * result opens login and passes the notice, which may be null, to it through the saved-state
 * handle.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.ui.screens.auth.forgot.SetNewPasswordScreen
import com.example.hawk_wallet.ui.screens.auth.forgot.SetNewPasswordViewModel

class SetNewPasswordContent(
    private val model: SetNewPasswordViewModel,
    private val controller: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val onRoleSelected = remember(controller) {
            { role: String ->
                controller.navigate(HawkRoutes.destinationForRole(role)) {
                    // Popping up to the graph id inclusively removes the whole password-reset
                    // flow, so the back button cannot return to it.
                    popUpTo(controller.graph.id) { inclusive = true }
                }
            }
        }
        val onNotice = remember(controller) {
            { notice: String? ->
                controller.navigate("login") {
                    popUpTo(controller.graph.id) { inclusive = true }
                }
                // Hand the notice to the freshly opened login screen
                controller.currentBackStackEntry?.savedStateHandle?.set("login_notice", notice)
            }
        }
        SetNewPasswordScreen(
            model,
            onRoleSelected,
            onNotice
        )
    }
}
