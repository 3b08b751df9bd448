/*
 * Adapts admin-account loading to AdminListViewModel, starting from AdminAccountFilter.ALL; fetch
 * turns the filter, search text and page into a repository query and maps the result into an
 * AdminPage of AdminAccountUi rows, while idOf reports each row's id.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.model.AdminAccountDto
import com.example.hawk_wallet.data.remote.model.AdminAccountListData
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult

class AdminAccountsViewModel(private val repository: AdminManagementRepository) :
    AdminListViewModel<AdminAccountUi, AdminAccountFilter>(AdminAccountFilter.ALL) {

    override suspend fun fetch(filter: AdminAccountFilter, search: String?, page: Int): ApiResult<AdminPage<AdminAccountUi>> =
        when (val result = repository.admins(filter.isActive, search, page)) {
            is ApiResult.Success -> {
                // Rebuilds the success with mapped items and the server's paging fields, keeping
                // its message.
                ApiResult.Success(
                    AdminPage(
                        items = result.data.admins.map { it.toUi() },
                        page = result.data.page,
                        hasNext = result.data.has_next,
                        total = result.data.total,
                    ), result.message,
                )
            }
            is ApiResult.Error -> result
        }

    override fun idOf(item: AdminAccountUi): Long = item.id
}
