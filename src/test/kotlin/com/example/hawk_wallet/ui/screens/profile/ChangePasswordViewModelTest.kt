/*
 * Tests ChangePasswordViewModel directly, with a real ProfileRepository and ApiClient built from
 * the signed-in member's context and session. fill sets the three fields and then submits, so each
 * test reads uiState after a submit. The first test expects field errors with no call started
 * (isSaving false). The second waits for the call to finish and checks that the session token and
 * the stored password are unchanged.
 */
package com.example.hawk_wallet.ui.screens.profile

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {
    @get:Rule
    val member = SignedInMember()
    private val session by lazy { member.session }
    /**
     * Both are lazy, so they are built on first use inside a test, after the rule has run.
     */
    private val vm by lazy { ChangePasswordViewModel(ProfileRepository(ApiClient(member.context, session).create()), session) }

    private fun fill(current: String, new: String, confirm: String) {
        vm.onCurrentChange(current); vm.onNewChange(new); vm.onConfirmChange(confirm); vm.submit()
    }

    @Test
    fun fieldsAreCheckedBeforeAnyCall() {
        // An empty current password, a three-letter new one and a mismatched confirmation trip all
        // three field checks at once.
        fill("", "abc", "abd")
        with(vm.uiState.value) {
            assertEquals("Enter your current password.", currentError)
            assertEquals("Use at least 6 characters.", newError)
            assertEquals("Passwords do not match.", confirmError)
            assertFalse(isSaving)
        }
        // Reusing the current password as the new one fails locally, and isSaving stays false, so
        // no request started.
        fill("member123", "member123", "member123")
        assertEquals("Choose a password different from the current one.", vm.uiState.value.newError)
        assertFalse(vm.uiState.value.isSaving)
    }

    @Test
    fun wrongCurrentPasswordIsShownOnItsFieldAndKeepsTheSession() {
        val token = session.token
        fill("not-mine", "secret99", "secret99")
        waitFor { !vm.uiState.value.isSaving }

        assertEquals("Current password is incorrect.", vm.uiState.value.currentError)
        assertNull(vm.uiState.value.errorMessage)
        assertNull(vm.uiState.value.successMessage)
        assertEquals(token, session.token)
        // The seeded password is still in place for this mobile number.
        assertEquals("member123", member.state.accountByMobile("9000000003")!!.password)
    }
}
