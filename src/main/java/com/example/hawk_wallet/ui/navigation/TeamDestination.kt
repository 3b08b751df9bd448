/*
 * Hosts the team screen: it gets a TeamViewModel backed by the injected repository and turns the
 * screen's back, see-all and bottom-nav events into navigation calls.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.TeamRepository
import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.screens.team.TeamScreen
import com.example.hawk_wallet.ui.screens.team.TeamViewModel

/**
 * Maps [TeamScreen] with Team-section bottom navigation.
 */
class TeamDestination(
    private val navController: NavHostController,
    private val onTeamBottomNavSelect: (HawkNavDestination) -> Unit,
    private val teamRepository: TeamRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The factory is used only while the current owner holds no TeamViewModel; recompositions
        // reuse the existing instance and the repository it was built with.
        val factory = viewModelFactory {
            addInitializer(TeamViewModel::class) {
                TeamViewModel(teamRepository)
            }
        }
        val viewModel: TeamViewModel = viewModel(factory = factory)
        // See-all for members puts the chosen level into the route from HawkRoutes.teamMembers,
        // while commissions go to a fixed route with no arguments.
        TeamScreen(
            viewModel = viewModel,
            onBackClick = { navController.popBackStack() },
            onSeeAllMembers = { level -> navController.navigate(HawkRoutes.teamMembers(level)) },
            onSeeAllCommissions = {
                navController.navigate("commission_history")
            },
            onBottomNavSelect = onTeamBottomNavSelect,
        )
    }
}
