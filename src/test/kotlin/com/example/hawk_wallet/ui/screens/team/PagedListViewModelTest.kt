/*
 * Tests PagedListViewModel through a small subclass that serves five integers two at a time and
 * records each requested offset. The test checks appending, a failing page that keeps earlier
 * items, recovery, the end of the list, and a refresh that starts over from page 1.
 */
package com.example.hawk_wallet.ui.screens.team

import com.example.hawk_wallet.data.repository.ApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagedListViewModelTest {
    /** Five numbers, two a page; page 3 fails while [failLast] is set. */
    private class Numbers : PagedListViewModel<Int>(pageSize = 2) {
        val offsets = mutableListOf<Int>()
        var failLast = true

        override suspend fun fetch(page: Int, pageSize: Int, offset: Int): ApiResult<Page<Int>> {
            offsets += offset
            if (page == 3 && failLast) return ApiResult.Error("Server down", 500)
            // Page p starts at (p-1)*2: page 1 is [0, 1], page 2 is [2, 3], page 3 is [4]. hasNext
            // is p*2 < 5, so it turns false at page 3.
            val items = (0 until 5).drop((page - 1) * pageSize).take(pageSize)
            return ApiResult.Success(Page(items, page, page * pageSize < 5, 5), "")
        }
    }

    @Test
    fun pagesAppendUntilTheLastAndAFailedPageKeepsWhatWasShown() {
        val vm = Numbers().apply { refresh() }
        vm.loadMore()
        // The values are read straight after each call, with no waiting.
        assertEquals(listOf(0, 1, 2, 3), vm.listState.value.items)

        vm.loadMore()
        assertEquals("Server down", vm.listState.value.errorMessage)
        assertEquals(4, vm.listState.value.items.size)

        vm.failLast = false
        vm.loadMore()
        vm.loadMore()
        assertEquals(listOf(0, 1, 2, 3, 4), vm.listState.value.items)
        assertFalse(vm.listState.value.hasNext)
        // Offsets are 0 from refresh, 2, then 4 for the failed page and 4 for its retry. The last
        // loadMore adds no fetch because hasNext is false.
        assertEquals(listOf(0, 2, 4, 4), vm.offsets)

        vm.refresh(showShimmer = true)
        // Refresh drops the appended pages and keeps only page 1.
        assertEquals(listOf(0, 1), vm.listState.value.items)
    }
}
