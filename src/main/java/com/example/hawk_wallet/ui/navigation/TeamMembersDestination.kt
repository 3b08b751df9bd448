/*
 * Hosts the team members list for one level, which is read from the back-stack entry's arguments
 * and given to a TeamMembersViewModel when it is created.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.hawk_wallet.data.repository.TeamRepository
import com.example.hawk_wallet.ui.screens.team.TeamMembersScreen
import com.example.hawk_wallet.ui.screens.team.TeamMembersViewModel

/**
 * Maps [TeamMembersScreen] for a given level.
 */
class TeamMembersDestination(
    private val navController: NavHostController,
    private val teamRepository: TeamRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The level is read as a string: a missing argument or text such as "abc" gives null, "2"
        // gives 2, and null is passed on unchanged.
        val level = backStackEntry.arguments?.getString("level")?.toIntOrNull()
        // The level is fixed when this factory first runs, since the same entry then reuses its
        // cached view model.
        val factory = viewModelFactory {
            addInitializer(TeamMembersViewModel::class) {
                TeamMembersViewModel(teamRepository, level)
            }
        }
        val viewModel: TeamMembersViewModel = viewModel(factory = factory)
        TeamMembersScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
        )
    }
}
