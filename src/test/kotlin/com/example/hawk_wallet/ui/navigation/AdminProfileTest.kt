package com.example.hawk_wallet.ui.navigation

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** The admin graph is not in HawkNavHost yet (issues 8-12), so the two admin destinations are hosted here. */
@RunWith(RobolectricTestRunner::class)
class AdminProfileTest {
    @get:Rule
    val rule = createComposeRule()
    private val backend = StubBackend.start(0)
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private val client = ApiClient(ApplicationProvider.getApplicationContext(), session, "http://localhost:${backend.port}/")
    private val auth = AuthRepository(client.create())
    private val profiles = ProfileRepository(client.create())

    @Before
    fun signInAsAdmin() {
        val data = (runBlocking { auth.login("9000000002", "admin123") } as ApiResult.Success).data
        session.saveSession(data.token!!, data.role, data.name)
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "admin_profile") {
                composable("login") { Text("Login screen") }
                composable("admin_profile") { AdminProfileDestination(nav, profiles, auth, session)(this, it) }
                composable("admin_personal_info") { PersonalInfoDestination(nav, profiles, session)(this, it) }
            }
        }
        waitFor("Ravi Kumar")
    }

    @After
    fun stop() = backend.stop()

    private fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun adminProfileShowsTheAdminAndSignsOutToLogin() {
        rule.onNodeWithText("Admin").assertExists()
        rule.onNodeWithText("Sign out").performClick()
        waitFor("Login screen")
        assertNull(session.token)
        assertNull(backend.state.accountForToken(backend.state.tokens.keys.single()))
    }

    @Test
    fun adminPersonalInfoShowsTheAdminsOwnDetails() {
        rule.onNodeWithText("Personal info").performClick()
        waitFor("Mobile number")
        rule.onNodeWithText("9000000002").assertExists()
        rule.onNodeWithText("10 Jan 2024").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Sign out")
    }
}
