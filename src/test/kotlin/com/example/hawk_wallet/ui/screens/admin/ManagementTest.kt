/*
 * Walks the super admin's management screens, admins, registrations, password recovery and
 * reports, through MainActivity launched with ActivityScenario. Each test opens one More entry,
 * taps through it and asserts on both the screen and the backend state held by the SignedInMember
 * rule. The helpers split clicks into on-screen and in-dialog ones, and wait until exactly one
 * node matches before clicking, so loading screens and duplicated labels do not cause flaky taps.
 * Some tests seed backend data before launching, and one swaps the stored session while a screen
 * is open.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.AppGraph
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.gone
import com.example.hawk_wallet.see
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Conversation

/** The seeded super admin's management screens, reached from the admin More tab of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ManagementTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val admin = SignedInMember("9000000001", "super123")

    /**
     * Matches on substrings, so a label inside a longer text still counts as seen.
     */
    private fun see(text: String) = compose.see(text, substring = true)
    /**
     * tap ignores dialog nodes and confirm uses only them, so a screen button and its dialog's
     * confirm can share a label.
     */
    private fun tap(text: String) = click(hasText(text) and !hasAnyAncestor(isDialog()))
    private fun confirm(text: String) = click(hasText(text) and hasAnyAncestor(isDialog()))
    /** Waits for the one node (a screen may still be loading), then clicks it. */
    private fun click(node: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(node).fetchSemanticsNodes().size == 1 }.also { compose.onNode(node).performClick() }
    /**
     * Types into the field with this test tag.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)

    /** Signed in, from the dashboard's More tab to [item]. */
    private fun open(item: String) = ActivityScenario.launch(MainActivity::class.java).also {
        // The activity opens on the dashboard, so the test waits for its More tab before tapping
        // it.
        see("More")
        compose.onNodeWithText("More").performClick()
        see(item)
        // Scrolls first because the entry may sit below the fold of the More list.
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    @Test
    fun adminsListFiltersAndSearches() {
        // ActivityScenario is Closeable, so use closes the activity when the test body ends.
        open("Admins").use {
            see("Ravi Kumar")
            compose.onNodeWithText("Asha Rao").assertExists()
            // With no inactive seeded admin, the Inactive filter shows its empty message.
            tap("Inactive")
            see("No admin matches this filter.")
            tap("All")
            type("admin_list_search", "ravi")
            compose.onNodeWithTag("admin_list_search").performImeAction()
            compose.gone("Asha Rao")
            see("Ravi Kumar")
        }
    }

    @Test
    fun addAdminOpensTheNewAdminsDetails() {
        open("Admins").use {
            see("Ravi Kumar")
            // The first Add Admin opens the form, and the second, on the form, submits it.
            tap("Add Admin")
            type("add_admin_name", "Lata Iyer")
            type("add_admin_mobile", "9000000020")
            type("add_admin_password", "lata123")
            type("add_admin_confirm", "lata123")
            tap("Add Admin")
            // After creation the app opens the new admin's details, which show an Admin ID label.
            see("Admin ID")
            compose.onNodeWithText("Lata Iyer").assertExists()
            assertEquals("ADMIN", admin.state.accountByMobile("9000000020")?.role?.name)
        }
    }

    @Test
    fun deactivateThenDeleteAnAdmin() {
        // Adds an open chat assigned to the admin being deactivated before launch, so the
        // deactivation has a chat to reassign.
        val chat = Conversation(9001, 3, "2025-06-01T10:00:00Z", "2025-06-01T10:00:00Z", adminId = 2).also { admin.state.conversations += it }
        open("Admins").use {
            see("Ravi Kumar")
            tap("Ravi Kumar")
            see("WORKLOAD")
            tap("Deactivate Admin")
            confirm("Deactivate")
            see("Admin deactivated. Their open chats were reassigned.")
            // Reads the same Conversation object added above, so it sees the reassignment the
            // backend made to it.
            assertEquals(1L, chat.adminId)
            // Once the admin is deactivated, the status button offers activation instead.
            see("Activate Admin")
            tap("Delete Admin")
            confirm("Delete")
            see("Deleted")
            val ravi = admin.state.accountByMobile("9000000002")!!
            // Deletion leaves the account both inactive and marked with deletedAt.
            assertTrue(!ravi.isActive && ravi.deletedAt != null)
        }
    }

    @Test
    fun registrationsByStatus() {
        open("Registrations").use {
            see("Nisha Verma")
            tap("Rejected")
            see("Pooja Shah")
        }
    }

    @Test
    fun approvingARegistrationCreatesTheMember() {
        open("Registrations").use {
            see("Nisha Verma")
            tap("Nisha Verma")
            tap("Approve")
            confirm("Approve")
            see("Registration approved.")
            see("Approved")
            assertEquals("MEMBER", admin.state.accountByMobile("9000000011")?.role?.name)
        }
    }

    /**
     * Files a recovery request as the member before the screen opens, so the list has it when it
     * loads.
     */
    private fun fileRecovery() = runBlocking { AuthRepository(admin.client.create()).requestPasswordRecovery("9000000004", "Lost my phone") }

    @Test
    fun recoveryRequestsListWhatMembersFiled() {
        fileRecovery()
        open("Password Recovery").use { see("Arjun Singh") }
    }

    @Test
    fun approvingARecoveryLetsTheMemberSetANewPassword() {
        fileRecovery()
        open("Password Recovery").use {
            see("Arjun Singh")
            tap("Arjun Singh")
            see("Lost my phone")
            tap("Approve")
            // The approve dialog needs a verification method picked, then accepts an optional note
            // before its own Approve.
            confirm("Video call")
            type("review_note", "Checked ID on video")
            confirm("Approve")
            see("Recovery approved.")
            see("Checked ID on video")
            assertTrue(admin.state.accountByMobile("9000000004")!!.resetAllowed)
        }
    }

    @Test
    fun reportsOverACustomRange() {
        open("Reports").use {
            tap("Custom")
            type("report_start", "2025-06-01")
            type("report_end", "2025-06-03")
            tap("Show report")
            // The heading shows the custom range as formatted day, month and year, joined by a
            // dash.
            see("1 Jun 2025 – 3 Jun 2025")
            compose.onNodeWithText("₹2,500.00").assertExists()
            compose.onNodeWithText("₹1,030.00").assertExists()
            compose.onNodeWithText("₹30.00").assertExists()
        }
    }

    @Test
    fun anAdminWhoIsNotSuperAdminIsTurnedBack() {
        // The Admins screen is already open when the session is swapped.
        open("Admins").use { scenario ->
            see("Ravi Kumar")
            // Ravi (ADMIN) signs in on this device while the screen is open.
            val ravi = runBlocking { AuthRepository(admin.client.create()).login("9000000002", "admin123") } as ApiResult.Success
            // Saves the plain admin's session into the app's AppGraph on the live activity. The
            // open screen reacts to the role change without a relaunch and turns the user back.
            scenario.onActivity { ViewModelProvider(it)[AppGraph::class.java].sessionManager.saveSession(ravi.data.token!!, ravi.data.role, ravi.data.name) }
            see("Super Admins only")
            tap("Go back")
            // Going back lands on the plain admin's home, which shows Payments.
            see("Payments")
        }
    }
}
