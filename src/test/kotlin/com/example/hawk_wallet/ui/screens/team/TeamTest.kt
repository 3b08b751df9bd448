/*
 * Drives the team tab through MainActivity for the seeded member. @Before launches, waits for
 * home, opens Team and waits for the member's referral code. The tests check the referral link,
 * copying the code to the system clipboard, the level and commission summaries, a level's member
 * list with the All chip, and the commission history reached through See all.
 */
package com.example.hawk_wallet.ui.screens.team

import android.content.ClipboardManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.scrollTo
import com.example.hawk_wallet.see
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Meena's seeded team: 4 direct members, 9 in all over 4 levels; commissions 1% / 0.5% / 0.25% of the successful
 * order payments at levels 1-3 (50 + 20 + 12 + 40 + 10 = ₹132.00).
 */
@RunWith(RobolectricTestRunner::class)
class TeamTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()

    @Before
    fun openTeam() {
        member.launch()
        compose.see("Meena Patel")
        compose.onAllNodesWithText("Team").onFirst().performClick()
        compose.see("HW0003")
    }

    @Test
    fun teamShowsReferralStatsAndCommissionsAndCopiesTheCode() {
        compose.onNodeWithText("https://hawkwallet.example/register?ref=HW0003").assertExists()
        compose.onNodeWithText("Copy code").performClick()
        compose.see("Referral code copied")
        // The copy is checked on the system clipboard service, in the first item of the primary
        // clip.
        assertEquals("HW0003", member.context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        compose.scrollTo("Levels")
        // 9 is the team size across all levels in the seeded data.
        compose.onNodeWithText("9").assertExists()
        // The total is the sum of the seeded commissions.
        compose.scrollTo("Total earned ₹132.00")
        compose.onNodeWithText("From Kiran Das").assertExists()
    }

    @Test
    fun aLevelOpensItsMembersAndAllShowsEveryLevel() {
        compose.scrollTo("Level 2").performClick()
        compose.see("Farhan Ali")
        // Level 2 holds three members.
        compose.scrollTo("3 in all")
        compose.onNodeWithText("Sanjay Gupta").assertExists()
        compose.see("All") // the level chips come with their own call
        compose.onNodeWithText("All").performClick()
        // The full list loads after the chip click, so runCatching turns each failed scrollTo into
        // another try within five seconds, until the count of 9 is found.
        compose.waitUntil(5_000) { runCatching { compose.scrollTo("9 in all") }.isSuccess }
    }

    @Test
    fun seeAllOpensTheCommissionHistory() {
        compose.scrollTo("See all").performClick()
        compose.see("From Kiran Das")
        // The history lists five entries, one for each seeded commission.
        compose.scrollTo("5 in all")
        compose.onNodeWithText("From Arjun Singh").assertExists()
        // ₹50.00 is the largest seeded commission.
        compose.onNodeWithText("+₹50.00").assertExists()
    }
}
