/*
 * Checks the profile tab through MainActivity for the signed-in member. The @Before step launches,
 * waits for home and opens Profile, where the member's mobile number shows the screen has loaded.
 * Sign out is checked on both the client's session token and the token map in the state. The
 * password test changes the password, signs out and logs back in with the new one through the
 * tagged login fields.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.gone
import com.example.hawk_wallet.see
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A seeded member's profile through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    @Before
    fun openProfile() {
        member.launch()
        compose.see("Meena Patel")
        // onFirst is used because "Profile" can match more than one node.
        compose.onAllNodesWithText("Profile").onFirst().performClick()
        compose.see("9000000003")
    }

    @Test
    fun profileShowsTheMemberAndSignsOutToLogin() {
        compose.onNodeWithText("Member").assertExists()
        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        compose.see("Log in to your account")
        assertNull(member.session.token)
        // No token held in the state still maps to an account, so sign out ended the session there
        // too, not just on the client.
        assertNull(member.state.tokens.keys.firstNotNullOfOrNull { member.state.accountForToken(it) })
    }

    @Test
    fun personalInfoShowsTheMembersDetails() {
        compose.onNodeWithText("Personal info").performClick()
        compose.see("Member since")
        // The join date and the member code both come from the seeded data.
        compose.onNodeWithText("1 Feb 2024").assertExists()
        compose.onNodeWithText("HW0003").assertExists()
    }

    @Test
    fun changedPasswordIsConfirmedOnProfileAndWorksAtLogin() {
        compose.onNodeWithText("Change password").performClick()
        compose.see("Current password")
        compose.onNodeWithText("Current password").performTextInput("member123")
        compose.onNodeWithText("New password").performTextInput("fresh-pass")
        compose.onNodeWithText("Confirm new password").performTextInput("fresh-pass")
        compose.onNodeWithText("Update password").performClick()
        compose.see("Password changed.")
        compose.gone("Password changed.") // the snackbar lies over the sign-out button

        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        compose.see("Log in to your account")
        compose.onNodeWithTag("login_mobile").performTextInput("9000000003")
        // Logging in with the new password, not the old one, is what proves the change reached the
        // account.
        compose.onNodeWithTag("login_password").performTextInput("fresh-pass")
        compose.onNodeWithText("Log in").performClick()
        // Reaching home again shows the new password was accepted.
        compose.see("Meena Patel")
    }
}
