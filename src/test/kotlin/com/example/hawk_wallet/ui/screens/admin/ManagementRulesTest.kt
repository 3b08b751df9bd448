/*
 * Exercises the admin-management view models directly, with no UI, against the backend the
 * SignedInMember rule serves, signed in as the super admin. Each test builds a view model on a
 * repository, triggers actions, and uses waitFor until the asynchronous uiState settles. Local
 * form checks are asserted straight after the call, since they answer before any request is made.
 * Several tests change the rule's backend state between opening a dialog and confirming it, to
 * show how a view model holding stale data reacts to the server's answer.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The management view models' checks and the backend answers they react to, against the stand-in as the super admin. */
@RunWith(RobolectricTestRunner::class)
class ManagementRulesTest {
    @get:Rule
    val admin = SignedInMember("9000000001", "super123")
    /**
     * Builds a new repository from the rule's client on every read, so after a mid-test signIn the
     * calls carry the new session.
     */
    private val repository get() = AdminManagementRepository(admin.client.create())

    @Test
    fun addAdminChecksTheFormThenShowsTheBackendsFieldError() {
        val vm = AddAdminViewModel(repository)
        // Non-digits are dropped as they are typed, so the hyphenated input is kept as its six
        // digits.
        vm.onMobileChange("90-0000")
        vm.onPasswordChange("abc")
        // With only a short mobile and a short password, this submit fails locally on all four
        // fields and sends nothing.
        vm.submit()
        assertEquals(setOf("name", "mobile_number", "password", "confirm_password"), vm.uiState.value.fieldErrors.keys)
        assertEquals("900000", vm.uiState.value.mobile)
        vm.onNameChange("Ravi Again")
        vm.onMobileChange("9000000002")
        vm.onPasswordChange("secret1")
        vm.onConfirmPasswordChange("secret1")
        // This submit passes the local checks and reaches the backend. The mobile number already
        // belongs to an account, so the server's field error replaces the local ones and no
        // createdId is set.
        vm.submit()
        waitFor { !vm.uiState.value.isSubmitting }
        assertEquals(mapOf("mobile_number" to "An account already uses this mobile number."), vm.uiState.value.fieldErrors)
        assertNull(vm.uiState.value.createdId)
    }

    @Test
    fun aLoadFailureShowsAndAnAccountChangedMeanwhileIsReloaded() {
        // The backend has no admin with this id, so the load ends with the not-found error instead
        // of data.
        val missing = AdminAccountDetailViewModel(repository, 999)
        missing.refresh()
        waitFor { !missing.uiState.value.isLoading }
        assertEquals("Admin not found.", missing.uiState.value.error)

        val vm = AdminAccountDetailViewModel(repository, 2)
        vm.refresh()
        waitFor { vm.uiState.value.admin != null }
        vm.openStatusDialog()
        assertEquals(false, vm.uiState.value.confirmActive)
        // Deletes the account on the backend after the dialog opened. Confirming then gets a
        // refusal, the view model reloads the admin, shows the message and clears confirmActive.
        admin.state.account(2)!!.deletedAt = "2025-06-05T10:00:00Z"
        vm.confirmStatusChange()
        waitFor { vm.uiState.value.admin?.isDeleted == true }
        assertEquals("This account was deleted." to null, vm.uiState.value.message to vm.uiState.value.confirmActive)
    }

    @Test
    fun rejectingNeedsAReasonAndARequestReviewedMeanwhileIsReloaded() {
        val vm = RegistrationRequestDetailViewModel(repository = repository, requestId = 7001)
        vm.refresh()
        waitFor { vm.uiState.value.request != null }
        vm.openDialog(ReviewAction.REJECT)
        // A reason made only of spaces is refused locally and no submit starts.
        vm.onReasonChange("  ")
        vm.confirm()
        assertEquals("Enter a reason." to false, vm.uiState.value.actionError to vm.uiState.value.isSubmitting)
        // Approves the request on the backend behind the open dialog, so the rejection comes back
        // as already reviewed and the dialog closes.
        admin.state.registrations.first { it.id == 7001L }.status = "APPROVED"
        vm.onReasonChange("Unknown applicant")
        vm.confirm()
        waitFor { vm.uiState.value.request?.status == "APPROVED" }
        assertEquals("This request was already reviewed." to null, vm.uiState.value.message to vm.uiState.value.dialog)
    }

    @Test
    fun recoveryApprovalNeedsAMethodAndRejectionKeepsTheReason() {
        // Files the recovery as the member through AuthRepository. The cast fails the test if the
        // filing did not succeed.
        val filed = runBlocking { AuthRepository(admin.client.create()).requestPasswordRecovery("9000000003") } as ApiResult.Success
        val vm = RecoveryRequestDetailViewModel(repository, filed.data.id)
        vm.refresh()
        waitFor { vm.uiState.value.request != null }
        vm.openDialog(ReviewAction.APPROVE)
        // Approval without a chosen verification method is refused before any call.
        vm.confirm()
        assertEquals("Choose how you verified the member.", vm.uiState.value.actionError)
        vm.dismissDialog()
        vm.openDialog(ReviewAction.REJECT)
        vm.onReasonChange("Could not reach the member")
        vm.confirm()
        waitFor { vm.uiState.value.request?.status == "REJECTED" }
        assertEquals("Could not reach the member", vm.uiState.value.request?.rejectionReason)
        // A rejected recovery does not let the member reset their password.
        assertTrue(!admin.state.accountByMobile("9000000003")!!.resetAllowed)
    }

    @Test
    fun customReportDatesAreCheckedBeforeTheCall() {
        val vm = AdminReportsViewModel(repository)
        vm.selectRange(ReportRange.CUSTOM)
        vm.onStartDateChange("2025-06-03")
        // An end date written without zero padding fails the format check.
        vm.onEndDateChange("2025-6-1")
        vm.load()
        assertEquals("Enter both dates as YYYY-MM-DD.", vm.uiState.value.error)
        vm.onEndDateChange("2025-06-01")
        // Both dates are now well formed but the end falls before the start, and isLoading stays
        // false because the check runs before the call.
        vm.load()
        assertEquals("The end date is before the start date." to false, vm.uiState.value.error to vm.uiState.value.isLoading)
    }

    @Test
    fun anAdminIsRefusedManagementButSeesReports() {
        // Once signed in as a plain admin, the management list is refused with 403 "forbidden"
        // while reports still succeed.
        admin.signIn("9000000002", "admin123")
        val refused = runBlocking { repository.admins(null, null, 1) } as ApiResult.Error
        assertEquals(403 to "forbidden", refused.statusCode to refused.code)
        assertTrue(runBlocking { repository.report("TODAY", null, null) } is ApiResult.Success)
    }
}
