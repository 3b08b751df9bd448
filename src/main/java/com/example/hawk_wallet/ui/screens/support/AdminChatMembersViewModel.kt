/*
 * Adapts the support chat repository's member pages to the generic admin list, starting from the
 * ALL filter. For each fetch, the search text and page number go to the repository, and each
 * member is mapped to an AdminChatMemberUi row.
 */
package com.example.hawk_wallet.ui.screens.support

import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.ui.screens.admin.AdminListViewModel
import com.example.hawk_wallet.ui.screens.admin.AdminPage

/**
 * Pages through support chat members for the admin screens via [AdminListViewModel].
 */
class AdminChatMembersViewModel(
    private val repository: SupportChatRepository,
) : AdminListViewModel<AdminChatMemberUi, ChatMemberFilter>(initialFilter = ChatMemberFilter.ALL) {

    /**
     * On success, the repository's page number, next-page flag, total and message are copied
     * unchanged into an AdminPage. An error result is returned as it came.
     */
    override suspend fun fetch(
        filter: ChatMemberFilter,
        search: String?,
        page: Int,
    ): ApiResult<AdminPage<AdminChatMemberUi>> = when (
        val result = repository.chatMembers(search, page)
    ) {
        is ApiResult.Success -> ApiResult.Success(
            data = AdminPage(
                items = result.data.members.map { it.toUi() },
                page = result.data.page,
                hasNext = result.data.has_next,
                total = result.data.total,
            ),
            message = result.message,
        )
        is ApiResult.Error -> result
    }

    /**
     * Gives AdminListViewModel the member's numeric id for each row.
     */
    override fun idOf(item: AdminChatMemberUi): Long = item.id
}
