package com.example.hawk_wallet.ui.screens.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val POLL_INTERVAL_MS = 30_000L

/** The member's count of support messages not yet read; a failed check keeps the last count. */
class SupportUnreadViewModel(private val supportChatRepository: SupportChatRepository) : ViewModel() {
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount

    fun refresh() {
        viewModelScope.launch { load() }
    }

    /** Checks now and then every [POLL_INTERVAL_MS] until the caller's scope is cancelled. */
    suspend fun observe() {
        while (true) {
            load()
            delay(POLL_INTERVAL_MS)
        }
    }

    fun clear() {
        _unreadCount.value = 0
    }

    private suspend fun load() {
        val result = supportChatRepository.memberConversation()
        if (result is ApiResult.Success) _unreadCount.value = result.data?.unread_count ?: 0
    }
}
