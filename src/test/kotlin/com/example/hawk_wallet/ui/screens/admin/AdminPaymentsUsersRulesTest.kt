/*
 * Tests the admin user and pay-in view models against the backend state held by the admin rule.
 * All of them share one SessionManager, so each new saveSession changes the account that later
 * requests are made as. signInAs issues a fresh token for a seeded account and stores it with that
 * account's role and name. The tests cover member filters and search, and the form checks that
 * stop an action locally. They also cover the server refusing super-admin actions to an ADMIN, an
 * expired token on confirm, and a retried confirm reusing its idempotency key.
 */
package com.example.hawk_wallet.ui.screens.admin

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.ui.model.OrderStatus
import com.example.hawk_wallet.ui.model.PayInStatus
import com.example.hawk_wallet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Member filters, the user and pay-in view models' checks, the error codes they react to, and idempotency keys. */
@RunWith(RobolectricTestRunner::class)
class AdminPaymentsUsersRulesTest {
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")
    private val state get() = admin.state
    /** One session for every call here, so signInAs() switches the caller. */
    private val session by lazy { admin.session }
    /**
     * Built from the shared session, so requests from both repositories carry whichever token it
     * holds at the time.
     */
    private val client by lazy { ApiClient(admin.context, session) }
    private val users by lazy { AdminUserRepository(client.create()) }
    private val orders by lazy { AdminOrderRepository(client.create()) }

    /**
     * Only seeded mobiles work here; an unknown one makes the !! throw and fails the test.
     */
    private fun signInAs(mobile: String) {
        val a = state.accountByMobile(mobile)!!
        session.saveSession(state.issueToken(a), a.role.name, a.name)
    }

    @Test
    fun userFiltersAndSearchSelectMembersOnly() {
        val vm = AdminUsersViewModel(users)
        // Waits for the list to reach Loaded after each filter or search change before reading the
        // names.
        fun names(): List<String> {
            waitFor { vm.uiState.value.status == AdminListStatus.Loaded }
            return vm.uiState.value.items.map { it.name }
        }
        vm.selectFilter(AdminUserFilter.DEACTIVATED)
        assertEquals(listOf("Kiran Das"), names())
        vm.selectFilter(AdminUserFilter.UNVERIFIED)
        assertEquals(listOf("Leela Nair"), names())
        vm.selectFilter(AdminUserFilter.ACTIVE)
        // Within the ACTIVE filter, searching by mobile number finds the member with that number.
        vm.onSearchInputChange("9000000004")
        vm.submitSearch()
        assertEquals(listOf("Arjun Singh"), names())
    }

    @Test
    fun userDetailChecksItsFormsFirstAndTheServerKeepsActionsForSuperAdmins() {
        val meena = AdminUserDetailViewModel(users, 3).apply { refresh() }
        waitFor { meena.uiState.value.detail != null }
        with(meena.uiState.value.detail!!) {
            // Member 3 has one ACTIVE and one PAYOUT_IN_PROGRESS order and two confirmed pay-ins,
            // and the recent orders list 203 before 202.
            assertEquals(listOf(OrderStatus.ACTIVE to 1, OrderStatus.PAYOUT_IN_PROGRESS to 1), orderCounts)
            assertEquals(listOf(PayInStatus.CONFIRMED to 2), payInCounts)
            assertEquals(listOf("HW-000203", "HW-000202"), recentOrders.map { it.reference })
        }

        val vm = AdminUserDetailViewModel(users, 19).apply { refresh() }
        waitFor { vm.uiState.value.detail != null }
        vm.openApproveAccount()
        // Approval checks its form in order, the method first and then the ownership confirmation;
        // each failure stops before any request.
        vm.approveAccount()
        assertEquals("Choose how you verified the owner.", vm.uiState.value.approveError)
        vm.selectMethod(VerificationMethod.PHONE_CALL)
        vm.approveAccount()
        assertEquals("Confirm that you verified the owner.", vm.uiState.value.approveError)
        vm.onOwnershipConfirmedChange(true)
        vm.approveAccount()
        waitFor { !vm.uiState.value.isSubmitting }
        // The ADMIN passes the local checks, but the server refuses; the error shows and the
        // approve dialog stays open.
        assertEquals("Only a Super Admin can do this." to true, vm.uiState.value.actionError to vm.uiState.value.approveAccountOpen)
        vm.dismissDialog()
        vm.openRejectAccount()
        vm.rejectAccount()
        assertEquals("Enter the reason for rejecting.", vm.uiState.value.rejectReasonError)
        vm.dismissDialog()
        // permission_denied on delete closes the dialog with the server's reason instead of keeping it open.
        vm.openDeleteDialog()
        vm.confirmDelete()
        waitFor { !vm.uiState.value.isSubmitting && !vm.uiState.value.isLoading }
        with(vm.uiState.value) { assertEquals(Triple(false, false, "Only a Super Admin can do this."), Triple(confirmDelete, deleted, message)) }
        // After the refused delete, account 9000000019 is still in place.
        assertTrue(state.accountByMobile("9000000019")!!.deletedAt == null)

        // Switching the shared session to the super admin lets the same view model's next request
        // succeed.
        signInAs("9000000001")
        vm.openApproveAccount()
        vm.selectMethod(VerificationMethod.IN_PERSON)
        vm.onOwnershipConfirmedChange(true)
        vm.approveAccount()
        waitFor { vm.uiState.value.message == "Account approved." && !vm.uiState.value.isLoading }
        assertFalse(vm.uiState.value.detail!!.user.awaitsReview)
    }

    @Test
    fun payInReviewNeedsAReasonKeepsAFailedConfirmsKeyAndReloadsWhenAlreadyReviewed() {
        var n = 0
        // The key supplier numbers its keys k1, k2 and so on, so the test can tell which key a
        // request used.
        val vm = AdminPayInDetailViewModel(orders, 301) { "k${++n}" }
        // A second view model on the same pay-in acts as another admin.
        val other = AdminPayInDetailViewModel(orders, 301)
        vm.refresh(); other.refresh()
        waitFor { vm.uiState.value.payIn != null && other.uiState.value.payIn != null }
        assertTrue(vm.uiState.value.canReview)

        vm.openReject()
        vm.reject()
        assertEquals("Enter the reason the member will see.", vm.uiState.value.rejectionReasonError)
        vm.dismissDialog()

        // A token the server never issued makes the confirm fail as an expired session.
        session.saveSession("expired", "ADMIN", "Ravi Kumar")
        vm.confirm()
        waitFor { !vm.uiState.value.isReviewing }
        assertEquals("Your session has expired. Please log in again.", vm.uiState.value.message)
        signInAs("9000000002")
        vm.confirm()
        waitFor { vm.uiState.value.message == "Pay-in confirmed." }
        // k1 and k2 were made at the start, k3 when the reject dialog opened: the retried confirm went under k2.
        assertEquals(listOf("2:confirm_pay_in:k2"), state.replies.keys.filter { "confirm" in it })

        // The other view model still shows the pay-in as reviewable; the server refuses its
        // confirm as already reviewed, the reload brings CONFIRMED, and canReview turns off.
        other.confirm()
        waitFor { other.uiState.value.payIn?.status == PayInStatus.CONFIRMED }
        assertEquals("This pay-in was already reviewed." to false, other.uiState.value.message to other.uiState.value.canReview)
    }
}
