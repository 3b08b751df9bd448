package com.example.hawk_wallet.ui.screens.profile

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** A seeded member's profile through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend
    private lateinit var app: ActivityScenario<MainActivity>
    private lateinit var session: SessionManager

    @Before
    fun signIn() {
        backend = StubBackend.start(8080)
        session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login("9000000003", "member123") }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
        app = ActivityScenario.launch(MainActivity::class.java)
        see("Meena Patel")
        compose.onAllNodesWithText("Profile").onFirst().performClick()
        see("9000000003")
    }

    @After
    fun stop() {
        backend.stop()
        SessionManager(context).clear()
        app.close()
    }

    private fun see(text: String, shown: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown }

    @Test
    fun profileShowsTheMemberAndSignsOutToLogin() {
        compose.onNodeWithText("Member").assertExists()
        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        see("Log in to your account")
        assertNull(SessionManager(context).token)
        assertNull(backend.state.tokens.keys.firstNotNullOfOrNull { backend.state.accountForToken(it) })
    }

    @Test
    fun personalInfoShowsTheMembersDetails() {
        compose.onNodeWithText("Personal info").performClick()
        see("Member since")
        compose.onNodeWithText("1 Feb 2024").assertExists()
        compose.onNodeWithText("HW0003").assertExists()
    }

    @Test
    fun changedPasswordIsConfirmedOnProfileAndWorksAtLogin() {
        compose.onNodeWithText("Change password").performClick()
        see("Current password")
        compose.onNodeWithText("Current password").performTextInput("member123")
        compose.onNodeWithText("New password").performTextInput("fresh-pass")
        compose.onNodeWithText("Confirm new password").performTextInput("fresh-pass")
        compose.onNodeWithText("Update password").performClick()
        see("Password changed.")
        see("Password changed.", shown = false) // the snackbar lies over the sign-out button

        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        see("Log in to your account")
        compose.onNodeWithTag("login_mobile").performTextInput("9000000003")
        compose.onNodeWithTag("login_password").performTextInput("fresh-pass")
        compose.onNodeWithText("Log in").performClick()
        see("Meena Patel")
    }
}
