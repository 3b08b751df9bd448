package com.example.hawk_wallet.ui.screens.home

import com.example.hawk_wallet.ui.components.HawkNavDestination
import com.example.hawk_wallet.ui.model.QuickAction

data class HomeUiState(
    val isLoading: Boolean = false,
    val content: HomeContent? = null,
    val errorMessage: String? = null,
)

/** Every callback the home screen fires; the header's support icon uses [openSupport], the floating button [onSupportClick]. */
class HomeActions(
    val openSupport: () -> Unit = {},
    val openBalanceDetail: () -> Unit = {},
    val openQuickAction: (QuickAction) -> Unit = {},
    val openTransactionHistory: () -> Unit = {},
    val openPromote: () -> Unit = {},
    val onSupportClick: () -> Unit = {},
    val onNavigate: (HawkNavDestination) -> Unit = {},
)
