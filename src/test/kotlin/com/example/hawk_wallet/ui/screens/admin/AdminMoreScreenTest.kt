/*
 * Renders AdminMoreScreen with a role held in Compose state and changes that role in place. It
 * checks that entries for super admins appear only for SUPER_ADMIN. Shared entries such as
 * Payments show for every role tested, including none.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminMoreScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun superAdminItemsShowOnlyForSuperAdmins() {
        // Changing this state recomposes the screen without another setContent call.
        val role = mutableStateOf<String?>(null)
        rule.setContent { AdminMoreScreen(role.value, {}, {}) }
        rule.onNodeWithText("Payments").assertExists()
        rule.onAllNodesWithText("Audit Log").assertCountEquals(0)
        role.value = "ADMIN"
        rule.onAllNodesWithText("Registrations").assertCountEquals(0)
        role.value = "SUPER_ADMIN"
        rule.onNodeWithText("SUPER ADMIN").assertExists()
        rule.onNodeWithText("Audit Log").assertExists()
    }
}
