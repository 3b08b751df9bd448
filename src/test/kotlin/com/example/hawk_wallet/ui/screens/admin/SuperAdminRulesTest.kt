/*
 * Tests the super-admin view models against hand-written AdminManagementApi fakes instead of a
 * server. Each fake delegates to a proxy that throws for any method it does not override,
 * overrides only the calls under test, and records what was sent. Before each test
 * Dispatchers.Main is swapped for an UnconfinedTestDispatcher, so view-model coroutines run
 * eagerly and state can be asserted right after each call without waiting. ok and failed build
 * Retrofit responses, the latter carrying a JSON error body; the assertions show which message,
 * code and field errors the repository passes on to the screen state.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.data.remote.api.AdminManagementApi
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementDto
import com.example.hawk_wallet.data.remote.model.AdminAnnouncementListData
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodDto
import com.example.hawk_wallet.data.remote.model.AdminPaymentMethodListData
import com.example.hawk_wallet.data.remote.model.AnnouncementActorDto
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.AuditEventListData
import com.example.hawk_wallet.data.remote.model.CreateAnnouncementRequest
import com.example.hawk_wallet.data.remote.model.SetPaymentMethodAvailabilityRequest
import com.example.hawk_wallet.data.remote.model.UpdateAnnouncementRequest
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/**
 * Any API method a fake does not override ends in an error naming that method, so an unexpected
 * request fails the test at once.
 */
private val none = Proxy.newProxyInstance(AdminManagementApi::class.java.classLoader, arrayOf(AdminManagementApi::class.java)) { _, m, _ ->
    error("not used: ${m.name}")
} as AdminManagementApi

/**
 * Wraps data in a successful response envelope with the message "OK" and null in its last two
 * fields.
 */
private fun <T> ok(data: T) = Response.success(ApiResponse(true, "OK", data, null, null))
/**
 * Builds an HTTP error response from a raw body string. T only fixes the declared type.
 */
private fun <T> failed(status: Int, body: String): Response<ApiResponse<T>> = Response.error(status, body.toResponseBody())

/**
 * The single BUY payment method that the toggle test's fake lists and copies with other states.
 */
private val phonePe = AdminPaymentMethodDto("PHONEPE", "PhonePe", "BUY", true, null, "", false, null, null)
/**
 * Announcements differ only in id and active flag, and every other field is fixed.
 */
private fun announcement(id: Long, active: Boolean) = AdminAnnouncementDto(
    id, "Maintenance", "Payouts pause tonight.", "MAINTENANCE", active, null, null, AnnouncementActorDto(1, "Asha Rao"), null, "2026-05-01T10:00:00Z", "2026-05-01T10:00:00Z",
)

/** The super-admin view models' checks and the error fields their screens read. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SuperAdminRulesTest {
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun auditDatesAreCheckedBeforeTheyAreSentWithTheActionPrefix() {
        // A month of 13 fails the format check even with the end date empty.
        assertEquals("Use dates like 2024-06-30.", dateRangeError("2024-13-01", ""))
        val calls = mutableListOf<List<Any?>>()
        val vm = AuditLogViewModel(AdminManagementRepository(object : AdminManagementApi by none {
            // Records action, dates, search and page for every list request, in call order.
            override suspend fun auditEvents(action: String?, dateFrom: String?, dateTo: String?, search: String?, page: Int) =
                ok(AuditEventListData(emptyList(), page, 20, 0, false)).also { calls += listOf(action, dateFrom, dateTo, search, page) }
        }))
        // Choosing the Payouts filter loads at once with action PAYOUT and no dates, which becomes
        // the first recorded call.
        vm.selectFilter(AuditActionFilter.PAYOUTS)
        vm.onDateFromChange("2024-06-02")
        vm.onDateToChange("2024-06-01")
        // An end before the start sets the error and sends no request, so calls still holds one
        // entry.
        vm.applyDates()
        assertEquals("The end date is before the start date.", vm.dates.value.error)
        vm.onDateFromChange("2024-05-01")
        // With the start moved earlier, the error clears and the second call carries both dates,
        // again for page 1.
        vm.applyDates()
        assertNull(vm.dates.value.error)
        assertEquals(listOf(listOf("PAYOUT", null, null, null, 1), listOf("PAYOUT", "2024-05-01", "2024-06-01", null, 1)), calls)
    }

    @Test
    fun aFailedToggleShowsInItsDialogAndTheRetryDisablesWithTheMessage() {
        val sent = mutableListOf<String?>()
        // While allowed is false, disabling answers 403 and the list reports the method as
        // enabled. Once it is true, disabling succeeds and the refreshed list reports it as
        // disabled.
        var allowed = false
        val vm = AdminPaymentMethodsViewModel(AdminManagementRepository(object : AdminManagementApi by none {
            override suspend fun paymentMethods() = ok(AdminPaymentMethodListData(listOf(phonePe.copy(is_enabled = !allowed))))
            override suspend fun disablePaymentMethod(providerCode: String, flow: String, request: SetPaymentMethodAvailabilityRequest) =
                if (allowed) ok(phonePe.copy(is_enabled = false, unavailable_message = request.unavailable_message)).also { sent += "$flow ${request.unavailable_message}" }
                else failed(403, """{"success":false,"message":"You do not have permission to do this.","code":"forbidden"}""")
        }))
        vm.refresh()
        // The fake lists exactly one method, so single picks it for the dialog.
        vm.requestToggle(vm.uiState.value.methods!!.single())
        // The recorded call reads "buy Down for an upgrade": the surrounding spaces are trimmed
        // and the flow is sent in lower case.
        vm.onMessageChange("  Down for an upgrade ")
        vm.confirmToggle()
        // The 403 body's message is shown inside the still-open dialog as toggleError.
        assertEquals("You do not have permission to do this.", vm.uiState.value.toggleError)
        allowed = true
        // The retry reuses the message already typed in the dialog.
        vm.confirmToggle()
        val state = vm.uiState.value
        assertEquals(listOf("buy Down for an upgrade"), sent)
        // On success the dialog closes (toggle is null) and the message names the method and its
        // flow.
        assertEquals(null to "PhonePe Buy disabled", state.toggle to state.message)
        assertEquals(false, state.methods!!.single().is_enabled)
    }

    @Test
    fun announcementErrorsReachTheFieldsTheScreenReads() {
        // While down is true, loading announcements answers 503.
        var down = true
        val creates = mutableListOf<CreateAnnouncementRequest>()
        val vm = AdminAnnouncementsViewModel(AdminManagementRepository(object : AdminManagementApi by none {
            override suspend fun announcements() =
                if (down) failed(503, """{"success":false,"message":"Service down"}""") else ok(AdminAnnouncementListData(null, listOf(announcement(7, false))))
            // Every create is recorded and then answered with a 400 validation error carrying a
            // message list for the title field.
            override suspend fun createAnnouncement(request: CreateAnnouncementRequest) = creates.add(request).let {
                failed<AdminAnnouncementDto>(400, """{"success":false,"message":"Please correct the highlighted fields.","errors":{"title":["Use at most 80 characters."]},"code":"validation_error"}""")
            }
            override suspend fun updateAnnouncement(id: Long, request: UpdateAnnouncementRequest) = ok(announcement(id, false))
            // Publishing always answers 409, so any save-and-publish of an existing announcement
            // stops after the update.
            override suspend fun publishAnnouncement(id: Long) = failed<AdminAnnouncementDto>(409, """{"success":false,"message":"Another publish is running."}""")
        }))
        vm.refresh()
        // The 503 body's message becomes the screen-level error.
        assertEquals("Service down", vm.uiState.value.error)

        vm.newAnnouncement()
        vm.onTitleChange("Maintenance")
        vm.onMessageChange("Payouts pause tonight.")
        vm.save(publish = true)
        // A new announcement is created and published in one request, with publish set to true.
        assertEquals(true, creates.single().publish)
        // The title's one-item message list becomes a single string per field, and the general
        // message goes to editorError.
        assertEquals(mapOf("title" to "Use at most 80 characters."), vm.uiState.value.fieldErrors)
        assertEquals("Please correct the highlighted fields.", vm.uiState.value.editorError)

        down = false
        vm.closeEditor()
        vm.edit(announcement(7, false))
        // Editing id 7 sends an update, which succeeds, then a publish, which gets 409. The editor
        // stays open on id 7 with a combined message.
        vm.save(publish = true)
        val state = vm.uiState.value
        assertEquals("Saved, but not published: Another publish is running.", state.editorError)
        assertEquals(7L, state.editor?.id)
        // The list was reloaded after the save, and now that down is false it holds the
        // announcement.
        assertEquals(7L, state.data?.announcements?.single()?.id)
    }
}
