/*
 * Serves registration requests to AdminListViewModel, opening on the PENDING filter. fetch
 * forwards the filter's status, the search text and the page number to the repository. A
 * successful response becomes an AdminPage of UI rows with paging fields and the message copied
 * over; an error passes through as is.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult

class RegistrationRequestsViewModel(
    private val repository: AdminManagementRepository,
) : AdminListViewModel<RegistrationRequestUi, RegistrationFilter>(RegistrationFilter.PENDING) {

    override suspend fun fetch(
        filter: RegistrationFilter,
        search: String?,
        page: Int,
    ): ApiResult<AdminPage<RegistrationRequestUi>> = when (val result = repository.registrationRequests(filter.status, search, page)) {
        is ApiResult.Success -> ApiResult.Success(
            data = AdminPage(
                items = result.data.registration_requests.map { it.toUi() },
                page = result.data.page,
                hasNext = result.data.has_next,
                total = result.data.total,
            ),
            message = result.message,
        )
        is ApiResult.Error -> result
    }

    /**
     * Rows are identified by the registration request id.
     */
    override fun idOf(item: RegistrationRequestUi): Long = item.id
}
