package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult

class AdminPayoutsViewModel(
    private val repository: AdminOrderRepository,
    initialFilter: AdminPayoutFilter,
) : AdminListViewModel<AdminPayoutRowUi, AdminPayoutFilter>(initialFilter) {

    override suspend fun fetch(filter: AdminPayoutFilter, search: String?, page: Int): ApiResult<AdminPage<AdminPayoutRowUi>> =
        repository.payouts(filter.apiStatus, search, page).map { data ->
            AdminPage(data.payouts.map { it.toUi() }, data.page, data.has_next, data.total)
        }

    override fun idOf(item: AdminPayoutRowUi): Long = item.id
}
