/*
 * Calls refresh(false) on the wrapped HomeViewModel whenever it is invoked from a coroutine.
 */
package com.example.hawk_wallet.ui.navigation

import com.example.hawk_wallet.ui.screens.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope

private class HomeRefresher(
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        viewModel.refresh(false)
    }
}
