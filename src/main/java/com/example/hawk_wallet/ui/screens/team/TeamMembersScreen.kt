/*
 * Lists team members under optional level filter chips, above the shared PagedList. The chips read
 * the level and levels flows and call selectLevel, while the list reads listState, all from the
 * same view model.
 */
package com.example.hawk_wallet.ui.screens.team

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.hawk_wallet.ui.components.HawkBackTopBar
import com.example.hawk_wallet.ui.screens.orders.screenHorizontalPadding

@Composable
fun TeamMembersScreen(viewModel: TeamMembersViewModel, onBack: () -> Unit) {
    val state by viewModel.listState.collectAsState()
    val level by viewModel.level.collectAsState()
    val levels by viewModel.levels.collectAsState()
    Scaffold(topBar = { HawkBackTopBar(title = "Team members", onBackClick = onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The chip row stays hidden while levels is empty, leaving only the list.
            if (levels.isNotEmpty()) {
                // Scrolls sideways, so many levels do not squeeze the chips.
                Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = screenHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Selected while the level is null, and it passes null to selectLevel.
                    FilterChip(selected = level == null, onClick = { viewModel.selectLevel(null) }, label = { Text("All") })
                    levels.forEach {
                        // One chip per level, showing its member count; a chip is selected when
                        // its level equals the current one.
                        FilterChip(
                            selected = level == it.level,
                            onClick = { viewModel.selectLevel(it.level) },
                            label = { Text("Level ${it.level} (${it.memberCount})") },
                        )
                    }
                }
            }
            // No modifier is passed, so the list takes its default full size below the chips.
            PagedList(viewModel, state, key = { it.key }, emptyTitle = "No members here yet") { MemberRow(it) }
        }
    }
}
