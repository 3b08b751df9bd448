package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.data.repository.ApiResult

/** Member list filters; null sends no is_active / is_verified query. */
enum class AdminUserFilter(val label: String, val isActive: Boolean?, val isVerified: Boolean?) {
    ALL("All", null, null),
    ACTIVE("Active", true, null),
    DEACTIVATED("Deactivated", false, null),
    UNVERIFIED("Unverified", null, false),
}

class AdminUsersViewModel(
    private val repository: AdminUserRepository,
) : AdminListViewModel<AdminUserUi, AdminUserFilter>(AdminUserFilter.ALL) {

    override suspend fun fetch(filter: AdminUserFilter, search: String?, page: Int): ApiResult<AdminPage<AdminUserUi>> =
        repository.users(filter.isActive, filter.isVerified, search, page).map { data ->
            AdminPage(data.users.map { it.toUi() }, data.page, data.has_next, data.total)
        }

    override fun idOf(item: AdminUserUi): Long = item.id
}
