package com.example.hawk_wallet

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** Starts the backend stand-in and stores a seeded member's session before each test (MainActivity then opens signed in). */
class SignedInMember(private val mobile: String = "9000000003", private val password: String = "member123") : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var backend: RunningBackend
    val state get() = backend.state
    /** The stored session as it is now (read it after the sign-in). */
    val session get() = SessionManager(context)
    val client get() = ApiClient(context, session)
    private var app: ActivityScenario<MainActivity>? = null

    override fun before() {
        backend = StubBackend.start(8080)
        signIn(mobile, password)
    }

    /** Stores the session of another seeded account (the next MainActivity opens as it). */
    fun signIn(mobile: String, password: String) {
        val login = runBlocking { AuthRepository(client.create()).login(mobile, password) }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
    }

    /** Opens MainActivity, closed after the test. */
    fun launch() = ActivityScenario.launch(MainActivity::class.java).also { app = it }

    override fun after() {
        app?.close()
        backend.stop()
        session.clear()
    }
}

/** For view models outside compose: runs the main looper (where their calls resume) until [done] holds. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Waits until [text] shows. */
fun ComposeTestRule.see(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits until [text] is gone. */
fun ComposeTestRule.gone(text: String) = waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Brings [text] into view in the screen's scrolling list (test screens are small). */
fun ComposeTestRule.scrollTo(text: String): SemanticsNodeInteraction =
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)).let { onNodeWithText(text) }
