/*
 * Drives the wallet screens of MainActivity for a signed-in member with Compose UI checks under
 * Robolectric, and checks results against member.state. The @Before step launches the app, waits
 * for the home screen and opens the Wallet tab, so each test starts on the buy-accounts list.
 * startSellAccount goes from there through the add-sell-account picker to the details form. The
 * last test registers image bytes for a content Uri with Robolectric's content resolver and
 * answers the app's picker intent itself, so the QR upload runs without a real file chooser.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.gone
import com.example.hawk_wallet.scrollTo
import com.example.hawk_wallet.see
import java.io.ByteArrayInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A seeded member's wallet through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val member = SignedInMember()
    /**
     * Kept so a test can reach the activity in onActivity, where it reads and answers the intents
     * the app starts.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    @Before
    fun openWallet() {
        app = member.launch()
        compose.see("Meena Patel")
        // onFirst picks one node when the text "Wallet" matches several, so the label is clicked
        // without being asserted unique.
        compose.onAllNodesWithText("Wallet").onFirst().performClick()
        compose.see("Buy accounts")
    }

    private fun startSellAccount(provider: String) {
        compose.onNodeWithText("Sell accounts").performClick()
        compose.see("meenastore@bharatpe")
        // The add button sits below the list, so it is scrolled into view before the click.
        compose.scrollTo("Add SELL Account").performClick()
        compose.scrollTo("Airtel Payments Bank payouts are paused for now.")
        compose.see("Airtel Payments Bank payouts are paused for now.")
        // Continue stays disabled until a provider is chosen, while the paused-provider notice is
        // already on screen.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        compose.scrollTo(provider).performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.see("Upload QR code")
    }

    @Test
    fun walletListsBothTabsMakesDefaultAndDeactivates() {
        compose.see("meena@ybl")
        compose.see("MobiKwik is under maintenance. Please use another UPI app.")
        // The buy tab must hold no "Make default" node at all, not merely a hidden one.
        assertTrue(compose.onAllNodesWithText("Make default").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Sell accounts").performClick()
        compose.see("meenastore@bharatpe")
        compose.scrollTo("Make default").performClick()
        compose.see("Default payment method updated")
        // The "Make default" button clicked on the sell tab must leave this account marked default
        // in the state.
        assertTrue(member.state.payoutMethods.single { it.upiId == "meenastore@paytm" }.isDefault)

        compose.onNodeWithText("Buy accounts").performClick()
        compose.onAllNodesWithText("Deactivate").onFirst().performClick()
        // The list button and the confirm button both read "Deactivate", so the ancestor filter
        // picks the one inside the dialog.
        compose.onNode(hasText("Deactivate") and hasAnyAncestor(isDialog())).performClick()
        compose.gone("meena@ybl")
    }

    @Test
    fun addBuyMethodShowsTheServersErrorThenSaves() {
        compose.see("meena@ybl")
        // The button text carries the count of accounts against the cap of 3.
        compose.scrollTo("Add BUY Account (3 of 3)").performClick()
        compose.onNodeWithText("Google Pay").performClick()
        compose.scrollTo("MobiKwik is under maintenance. Please use another UPI app.")
        compose.scrollTo("UPI ID").performTextInput("meena okaxis")
        compose.scrollTo("Save").performClick()
        // The ID has no @, so Save ends with this message on the form and no new account.
        compose.scrollTo("Enter a valid UPI ID, like name@bank.")

        // The field is found by its current text, which is the value typed above.
        compose.onNodeWithText("meena okaxis").performTextReplacement("meena@okaxis")
        compose.onNodeWithText("Label (optional)").performTextInput("Daily")
        compose.scrollTo("Save").performClick()
        compose.see("Google Pay · Daily")
        // With 3 buy accounts the cap is reached, so the add button gives way to this notice.
        compose.scrollTo("You have 3 BUY accounts, the most allowed. Deactivate one to add another.")
    }

    @Test
    fun addPaymentMethodPicksAnAvailableBusinessProviderAndContinues() {
        startSellAccount("PhonePe Business")
        compose.onNodeWithText("PhonePe Business").assertExists()
    }

    @Test
    fun paymentMethodDetailsSendsUpiIdAndTheChosenQrImage() {
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT)
        val qr = Uri.parse("content://wallet.test/qr.png")
        // Reading this Uri through the app's content resolver yields the decoded bytes, so the
        // saved image can be compared byte for byte.
        shadowOf(member.context.contentResolver).registerInputStreamSupplier(qr) { ByteArrayInputStream(png) }
        startSellAccount("Google Pay for Business")

        compose.onNodeWithText("UPI ID").performTextInput("meenashop@okaxis")
        compose.onNodeWithText("Upload QR code").performScrollTo().performClick()
        // waitForIdle lets the activity start from the click be recorded before the shadow is
        // read.
        compose.waitForIdle()
        app.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(qr))
        }
        compose.see("QR code selected")
        compose.onNodeWithText("Save").performScrollTo().performClick()

        compose.see("Payment method added successfully")
        val saved = member.state.payoutMethods.single { it.upiId == "meenashop@okaxis" }
        assertEquals("GOOGLE_PAY_BUSINESS", saved.providerCode)
        // The stored QR must equal the registered bytes, which shows the app read the Uri and sent
        // its content.
        assertArrayEquals(png, saved.qrImage)
    }
}
