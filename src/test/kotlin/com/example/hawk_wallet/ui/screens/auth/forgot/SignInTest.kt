/*
 * Drives sign-in, password recovery and session expiry through the real MainActivity under
 * Robolectric, with StubBackend serving the API on port 8080. Tests read or change its state
 * directly, for example approving a recovery or expiring a token. Each test starts and stops its
 * own backend, and teardown also clears the stored session. The helpers type into tagged fields
 * and wait for tags to appear or vanish. setNewPassword runs approval, login and the new-password
 * form in that order.
 */
package com.example.hawk_wallet.ui.screens.auth.forgot

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.see
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** Signing in through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var backend: RunningBackend

    @Before
    fun startBackend() {
        // Started before each test so every test sees freshly seeded accounts and an empty list of
        // recovery requests.
        backend = StubBackend.start(8080)
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Clears any session a successful login saved, so it does not reach the next test.
        SessionManager(ApplicationProvider.getApplicationContext()).clear()
    }

    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)

    private fun logIn(mobile: String, password: String) {
        type("login_mobile", mobile)
        // An empty password is left untyped, so the field stays blank and the app's own check
        // decides the outcome.
        if (password.isNotEmpty()) type("login_password", password)
        compose.onNodeWithText("Log in").performClick()
    }

    /**
     * Polls for up to 10 seconds until the tag's presence matches present. With present = false it
     * waits for the node to disappear, such as the login form after a successful sign-in.
     */
    private fun waitForTag(tag: String, present: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() == present }

    /** Arjun's recovery is approved; he logs in and sets [new], confirmed as [confirm]. */
    private fun setNewPassword(new: String, confirm: String) = backend.state.accountByMobile("9000000004")!!.also {
        // The recovery is approved on the backend first, so that a login with a wrong password
        // leads to the new-password form.
        it.resetAllowed = true
        logIn("9000000004", "forgotten")
        // The form appears only after the login answer arrives, so typing has to wait for it.
        waitForTag("new_password")
        type("new_password", new)
        type("confirm_password", confirm)
        compose.onNodeWithText("Save and log in").performClick()
    }

    @Test
    fun memberSignsInAndLandsOnHomeWithTheirBalance() {
        logIn("9000000003", "member123")
        compose.see("₹27.50")
        compose.onNodeWithText("Meena Patel").assertExists()
        waitForTag("login_mobile", present = false)
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        logIn("9000000003", "wrong-pass")
        compose.see("Invalid mobile number or password.")
    }

    @Test
    fun emptyPasswordIsCaughtBeforeTheCall() {
        logIn("9000000003", "")
        compose.onNodeWithText("Enter your mobile number and password.").assertExists()
    }

    @Test
    fun forgotPasswordFilesARecoveryRequest() {
        compose.onNodeWithText("Forgot password?").performClick()
        type("forgot_mobile", "9000000004")
        type("forgot_note", "Lost my phone")
        compose.onNodeWithText("Send request").performClick()
        compose.see("Back to login")
        // single() fails unless exactly one recovery request was filed, so it catches both a
        // missing and a duplicated submission.
        val request = backend.state.recoveries.single()
        // Account id 4 is the one behind mobile 9000000004 in the seeded data.
        assertEquals(4L, request.accountId)
        assertEquals("Lost my phone", request.note)
        compose.onNodeWithText("Back to login").performClick()
        waitForTag("login_mobile")
    }

    @Test
    fun setNewPasswordAfterApprovedRecoverySignsIn() {
        val account = setNewPassword("fresh123", "fresh123")
        compose.see("Arjun Singh")
        assertEquals("fresh123", account.password)
    }

    @Test
    fun mismatchedNewPasswordsAreCaught() {
        val account = setNewPassword("fresh123", "fresh124")
        compose.onNodeWithText("The passwords do not match.").assertExists()
        // Still true, so no save went through on the backend.
        assertTrue(account.resetAllowed)
    }

    @Test
    fun expiredTokenReturnsToLoginWithTheNotice() {
        logIn("9000000003", "member123")
        compose.see("₹27.50")
        waitForTag("login_mobile", present = false)
        // The login left exactly one token, which single() requires. Expiring it makes the next
        // authenticated request fail.
        backend.state.expireToken(backend.state.tokens.keys.single())
        // onFirst is used because the label can match more than one node.
        compose.onAllNodesWithText("Team").onFirst().performClick() // the team screen's load answers 401
        waitForTag("login_mobile")
        compose.onNodeWithText("Your session has expired. Please log in again.").assertExists()
    }
}
