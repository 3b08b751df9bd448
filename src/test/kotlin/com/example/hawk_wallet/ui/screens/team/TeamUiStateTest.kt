/*
 * Checks how team data maps to UI models: the referral code is trimmed, an ftp link is dropped,
 * rupee amounts get two decimals, and only commission-eligible levels get a rate.
 */
package com.example.hawk_wallet.ui.screens.team

import com.example.hawk_wallet.data.remote.model.ReferralInfoDto
import com.example.hawk_wallet.data.remote.model.TeamLevelDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamUiStateTest {
    @Test
    fun referralDropsANonHttpLinkSoCopyingTheLinkGivesTheCode() {
        // The padded code, the ftp link and "132.5" test trimming, link filtering and padding to
        // two decimals in one call.
        val ui = ReferralInfoDto(" HW0003 ", "ftp://x/ref", 0, 0, "132.5").toUi()

        assertNull(ui.link)
        assertEquals("HW0003", ui.copyText(InviteCopy.LINK))
        assertEquals("₹132.50", ui.totalCommission)
        assertTrue(ui.isEmpty)
        assertTrue(ui.inviteMessage().contains("referral code HW0003"))
    }

    @Test
    fun onlyCommissionEligibleLevelsShowARate() {
        val paying = TeamLevelDto(1, true, "1.00", 4, 3, "82").toUi()
        val notPaying = TeamLevelDto(4, false, "0.10", 1, 0, "0").toUi()

        // "1.00" is shown as "1%", so the rate loses its trailing zeros.
        assertEquals("1%", paying.rate)
        assertEquals("₹82.00", paying.commissionEarned)
        assertNull(notPaying.rate)
    }
}
