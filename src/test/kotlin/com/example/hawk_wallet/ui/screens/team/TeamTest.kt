package com.example.hawk_wallet.ui.screens.team

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/**
 * Meena's seeded team: 4 direct members, 9 in all over 4 levels; commissions 1% / 0.5% / 0.25% of the successful
 * order payments at levels 1-3 (50 + 20 + 12 + 40 + 10 = ₹132.00).
 */
@RunWith(RobolectricTestRunner::class)
class TeamTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: RunningBackend
    private lateinit var app: ActivityScenario<MainActivity>

    @Before
    fun signIn() {
        backend = StubBackend.start(8080)
        val session = SessionManager(context)
        val login = runBlocking { AuthRepository(ApiClient(context, session).create()).login("9000000003", "member123") }
        (login as ApiResult.Success).data.let { session.saveSession(it.token!!, it.role, it.name) }
        app = ActivityScenario.launch(MainActivity::class.java)
        see("Meena Patel")
        compose.onAllNodesWithText("Team").onFirst().performClick()
        see("HW0003")
    }

    @After
    fun stop() {
        backend.stop()
        SessionManager(context).clear()
        app.close()
    }

    private fun see(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @Test
    fun teamShowsReferralStatsAndCommissionsAndCopiesTheCode() {
        compose.onNodeWithText("https://hawkwallet.example/register?ref=HW0003").assertExists()
        compose.onNodeWithText("Copy code").performClick()
        see("Referral code copied")
        assertEquals("HW0003", context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        scrollTo("Levels")
        compose.onNodeWithText("9").assertExists()
        scrollTo("Total earned ₹132.00")
        compose.onNodeWithText("From Kiran Das").assertExists()
    }

    @Test
    fun aLevelOpensItsMembersAndAllShowsEveryLevel() {
        scrollTo("Level 2")
        compose.onNodeWithText("Level 2").performClick()
        see("Farhan Ali")
        scrollTo("3 in all")
        compose.onNodeWithText("Sanjay Gupta").assertExists()
        compose.onNodeWithText("All").performClick()
        compose.waitUntil(5_000) { runCatching { scrollTo("9 in all") }.isSuccess }
    }

    @Test
    fun seeAllOpensTheCommissionHistory() {
        scrollTo("See all")
        compose.onNodeWithText("See all").performClick()
        see("From Kiran Das")
        scrollTo("5 in all")
        compose.onNodeWithText("From Arjun Singh").assertExists()
        compose.onNodeWithText("+₹50.00").assertExists()
    }
}
