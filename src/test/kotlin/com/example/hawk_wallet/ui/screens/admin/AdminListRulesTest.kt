/*
 * Drives RegistrationRequestsViewModel through a repository over an in-memory AdminManagementApi
 * and checks the shared admin list rules. Loading goes page by page until there is no next page. A
 * failed load-more keeps the items already loaded. Search and filter changes restart at page one,
 * and a first-page failure empties the list. The main dispatcher is swapped for an unconfined test
 * dispatcher so each view-model call finishes before the next assertion. The fake records every
 * request so the order and arguments of calls can be checked.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.api.AdminManagementApi
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.RegistrationRequestDto
import com.example.hawk_wallet.data.remote.model.RegistrationRequestListData
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.lang.reflect.Proxy

/**
 * A proxy that throws on any call fills in every AdminManagementApi method the fake does not
 * override, so an unexpected call throws instead of returning something.
 */
private val unused = Proxy.newProxyInstance(AdminManagementApi::class.java.classLoader, arrayOf(AdminManagementApi::class.java)) { _, _, _ ->
    error("not used")
} as AdminManagementApi

/** Registration requests held in memory, filtered by status and name, two to a page. */
private class FakeRegistrationsApi : AdminManagementApi by unused {
    /**
     * Each request as (status, search, page), in arrival order.
     */
    val calls = mutableListOf<Triple<String, String?, Int>>()
    /**
     * When set, every request answers HTTP 503 with an error envelope whose message the view model
     * shows.
     */
    var down = false
    /**
     * Five requests with ids 1 to 5: four PENDING (Asha to Dev) and one REJECTED (Esha).
     */
    private val all = listOf("Asha" to "PENDING", "Bala" to "PENDING", "Chitra" to "PENDING", "Dev" to "PENDING", "Esha" to "REJECTED")
        .mapIndexed { i, (name, status) -> RegistrationRequestDto(i + 1L, name, "90000000${i + 10}", status, "2026-05-0${i + 1}T10:00:00Z") }

    override suspend fun registrationRequests(status: String, search: String?, page: Int): Response<ApiResponse<RegistrationRequestListData>> {
        calls += Triple(status, search, page)
        if (down) return Response.error(503, """{"success":false,"message":"Service down"}""".toResponseBody())
        val matches = all.filter { it.status == status && (search == null || it.name.contains(search, ignoreCase = true)) }
        // Pages of two: for the four pending requests, page 2 drops 2 and takes Chitra and Dev,
        // and hasNext is page*2 < total, so 2*2 < 4 is false.
        val data = RegistrationRequestListData(matches.drop((page - 1) * 2).take(2), page, 2, matches.size, page * 2 < matches.size)
        return Response.success(ApiResponse(true, "", data, null, null))
    }
}

/** The admin list machinery's paging, search, filter and error rules, through RegistrationRequestsViewModel. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AdminListRulesTest {
    private val api = FakeRegistrationsApi()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun pagesUntilNoNextThenSearchAndFilterRestartAtPageOneAndAFirstPageErrorKeepsNothing() {
        val vm = RegistrationRequestsViewModel(AdminManagementRepository(api))
        val names = { vm.uiState.value.items.map { it.name } }
        vm.refresh()
        assertEquals(listOf("Asha", "Bala"), names())
        api.down = true
        // The second page fails; the two loaded items stay and the error message is set beside
        // them.
        vm.loadMore()
        assertEquals(listOf("Asha", "Bala") to "Service down", names() to vm.uiState.value.error)
        api.down = false
        vm.loadMore()
        assertEquals(listOf("Asha", "Bala", "Chitra", "Dev"), names())
        assertEquals(false, vm.uiState.value.hasNext)
        // hasNext is false, so this load-more sends nothing: the count stays at three (page 1, the
        // failed page 2, page 2 again).
        vm.loadMore()
        assertEquals(3, api.calls.size)

        // The recorded search is "chi", so the input is trimmed before it is sent.
        vm.onSearchInputChange(" chi ")
        vm.submitSearch()
        assertEquals(listOf("Chitra"), names())
        // Clearing the search reloads page one with no search before the filter change loads the
        // REJECTED page.
        vm.clearSearch()
        vm.selectFilter(RegistrationFilter.REJECTED)
        assertEquals(listOf("Esha"), names())
        assertEquals(
            listOf(Triple("PENDING", null, 1), Triple("PENDING", null, 2), Triple("PENDING", null, 2), Triple("PENDING", "chi", 1),
                Triple("PENDING", null, 1), Triple("REJECTED", null, 1)),
            api.calls,
        )

        api.down = true
        vm.refresh()
        val state = vm.uiState.value
        assertEquals(AdminListStatus.Error, state.status)
        assertEquals("Service down", state.error)
        // Neither items nor a total count survive a failed first page.
        assertEquals(0, state.items.size + state.totalCount)
    }
}
