package com.example.hawk_wallet.ui.screens.profile

import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ProfileRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {
    private val backend = StubBackend.start(0)
    private val session = SessionManager(ApplicationProvider.getApplicationContext()).apply {
        saveSession(backend.state.issueToken(backend.state.accountByMobile("9000000003")!!), "MEMBER", "Meena Patel")
    }
    private val vm = ChangePasswordViewModel(
        ProfileRepository(ApiClient(ApplicationProvider.getApplicationContext(), session, "http://localhost:${backend.port}/").create()),
        session,
    )

    @After
    fun stop() = backend.stop()

    private fun fill(current: String, new: String, confirm: String) {
        vm.onCurrentChange(current); vm.onNewChange(new); vm.onConfirmChange(confirm); vm.submit()
    }

    @Test
    fun fieldsAreCheckedBeforeAnyCall() {
        fill("", "abc", "abd")
        with(vm.uiState.value) {
            assertEquals("Enter your current password.", currentError)
            assertEquals("Use at least 6 characters.", newError)
            assertEquals("Passwords do not match.", confirmError)
            assertFalse(isSaving)
        }
        fill("member123", "member123", "member123")
        assertEquals("Choose a password different from the current one.", vm.uiState.value.newError)
        assertFalse(vm.uiState.value.isSaving)
    }

    @Test
    fun wrongCurrentPasswordIsShownOnItsFieldAndKeepsTheSession() {
        val token = session.token
        fill("not-mine", "secret99", "secret99")
        repeat(200) { if (vm.uiState.value.isSaving) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }

        assertEquals("Current password is incorrect.", vm.uiState.value.currentError)
        assertNull(vm.uiState.value.errorMessage)
        assertNull(vm.uiState.value.successMessage)
        assertEquals(token, session.token)
        assertEquals("member123", backend.state.accountByMobile("9000000003")!!.password)
    }
}
