/*
 * Serves recovery requests to AdminListViewModel, starting on the PENDING filter. fetch sends the
 * filter's status, search and page to the repository. On success it repackages the response as an
 * AdminPage of UI items and keeps the server message; an error is returned unchanged.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult

class RecoveryRequestsViewModel(
    private val repository: AdminManagementRepository,
) : AdminListViewModel<RecoveryRequestUi, RecoveryFilter>(RecoveryFilter.PENDING) {

    override suspend fun fetch(
        filter: RecoveryFilter,
        search: String?,
        page: Int,
    ): ApiResult<AdminPage<RecoveryRequestUi>> = when (val result = repository.recoveryRequests(filter.status, search, page)) {
        is ApiResult.Success -> ApiResult.Success(
            data = AdminPage(
                items = result.data.recovery_requests.map { it.toUi() },
                page = result.data.page,
                hasNext = result.data.has_next,
                total = result.data.total,
            ),
            message = result.message,
        )
        is ApiResult.Error -> result
    }

    /**
     * Each row is keyed by its request id.
     */
    override fun idOf(item: RecoveryRequestUi): Long = item.id
}
