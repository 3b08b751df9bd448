/*
 * Renders the member support chat destination. It builds a chat view model from one repository,
 * passed both wrapped as a member chat source and on its own, and gives the screen a back handler
 * that pops the nav stack.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.screens.support.MemberSupportChatSource
import com.example.hawk_wallet.ui.screens.support.SupportChatScreen
import com.example.hawk_wallet.ui.screens.support.SupportChatViewModel

/** Support chat route content for HawkNavHost. */
class SupportChatRouteContent(
    private val navController: NavHostController,
    private val supportChatRepository: SupportChatRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val repo = supportChatRepository
        // Scoped to the back stack entry through viewModel(), so the initializer below runs only
        // when this entry first needs the view model.
        val vm: SupportChatViewModel =
            viewModel(
                factory =
                    viewModelFactory {
                        initializer {
                            SupportChatViewModel(
                                MemberSupportChatSource(repo),
                                repo,
                            )
                        }
                    },
            )
        // Remembered per navController, so the screen gets the same lambda across recompositions;
        // the Boolean from popBackStack is dropped because the lambda is typed to return Unit.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        SupportChatScreen(
            viewModel = vm,
            onBack = onBack,
        )
    }
}
