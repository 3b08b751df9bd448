package com.example.hawk_wallet.ui.screens.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Conversation
import stubs.backend.Message
import stubs.backend.Role
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** A signed-in member opens the app on home, computed by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend

    @Before
    fun signIn() {
        backend = StubBackend.start(8080)
        val session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login("9000000003", "member123") }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
    }

    @After
    fun stopBackend() {
        backend.stop()
        SessionManager(context).clear()
    }

    @Test
    fun homeShowsTheMembersDataAndUnreadCount() {
        val state = backend.state
        val conversation = Conversation(state.nextId(), state.accountByMobile("9000000003")!!.id, state.now(), state.now())
        state.conversations += conversation
        state.messages += Message(state.nextId(), conversation.id, state.accountByMobile("9000000002")!!.id, Role.ADMIN, "Hello", state.now())
        ActivityScenario.launch(MainActivity::class.java).use {
            // Seeded ledger: ORD-1001 paid 500, paid out 515; commission 12.50; ORD-1002's payout of 1030 still pending.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("₹27.50").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Meena Patel").assertExists()
            compose.onNodeWithText("Pending ₹30.00").assertExists()
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Support, 1 unread").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
