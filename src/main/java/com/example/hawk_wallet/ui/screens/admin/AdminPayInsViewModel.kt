package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.ApiResult

class AdminPayInsViewModel(
    private val repository: AdminOrderRepository,
    initialFilter: AdminPayInFilter,
) : AdminListViewModel<AdminPayInRowUi, AdminPayInFilter>(initialFilter) {

    override suspend fun fetch(filter: AdminPayInFilter, search: String?, page: Int): ApiResult<AdminPage<AdminPayInRowUi>> =
        repository.payIns(filter.apiStatus, search, page).map { data ->
            AdminPage(data.pay_ins.map { it.toUi() }, data.page, data.has_next, data.total)
        }

    override fun idOf(item: AdminPayInRowUi): Long = item.id
}
