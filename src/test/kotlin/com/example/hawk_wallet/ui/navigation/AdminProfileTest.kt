/*
 * Hosts the admin profile and personal-info destinations in a small NavHost with a placeholder
 * login route, signed in as the seeded admin. It checks what each destination shows and where
 * sign-out and Back lead. The admin rule supplies the context, the session and the backend state.
 * One ApiClient built from them serves both repositories. Each test begins after the profile has
 * loaded the admin's name.
 */
package com.example.hawk_wallet.ui.navigation

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.see
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The admin graph is not in HawkNavHost yet (issues 8-12), so the two admin destinations are hosted here. */
@RunWith(RobolectricTestRunner::class)
class AdminProfileTest {
    @get:Rule
    val rule = createComposeRule()
    @get:Rule
    val admin = SignedInMember("9000000002", "admin123")
    /**
     * Read on first use, in openProfile, which runs after the rule has applied.
     */
    private val session by lazy { admin.session }

    @Before
    fun openProfile() {
        val client = ApiClient(admin.context, session)
        val profiles = ProfileRepository(client.create())
        val auth = AuthRepository(client.create())
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "admin_profile") {
                composable("login") { Text("Login screen") }
                // Each destination object is invoked with the composable's receiver scope and its
                // back-stack entry, the two values the content lambda receives.
                composable("admin_profile") { AdminProfileDestination(nav, profiles, auth, session)(this, it) }
                composable("admin_personal_info") { PersonalInfoDestination(nav, profiles, session)(this, it) }
            }
        }
        // Waits for the loaded name, so each test starts on a profile that is already filled.
        rule.see("Ravi Kumar")
    }

    @Test
    fun adminProfileShowsTheAdminAndSignsOutToLogin() {
        rule.onNodeWithText("Admin").assertExists()
        rule.onNodeWithText("Sign out").performClick()
        rule.see("Login screen")
        // Sign-out clears the local token and also ends it on the server: the only token issued no
        // longer maps to an account.
        assertNull(session.token)
        assertNull(admin.state.accountForToken(admin.state.tokens.keys.single()))
    }

    @Test
    fun adminPersonalInfoShowsTheAdminsOwnDetails() {
        rule.onNodeWithText("Personal info").performClick()
        rule.see("Mobile number")
        rule.onNodeWithText("9000000002").assertExists()
        rule.onNodeWithText("10 Jan 2024").assertExists()
        // Back pops to the profile, which its Sign out button identifies.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.see("Sign out")
    }
}
