package com.example.hawk_wallet.ui.screens.team

import com.example.hawk_wallet.data.repository.TeamRepository

/** Every commission the member earned, newest first, page by page. */
class CommissionHistoryViewModel(private val repository: TeamRepository) : PagedListViewModel<CommissionUi>() {
    init {
        refresh()
    }

    override suspend fun fetch(page: Int, pageSize: Int, offset: Int) =
        repository.commissions(page, pageSize).map { Page(it.commissions.map { c -> c.toUi() }, it.page, it.has_next, it.total) }
}
