package com.example.hawk_wallet.ui.screens.paymethods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.MainActivity
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** A seeded member's wallet through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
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
        compose.onAllNodesWithText("Wallet").onFirst().performClick()
        see("Buy accounts")
    }

    @After
    fun stop() {
        backend.stop()
        SessionManager(context).clear()
        app.close()
    }

    private fun see(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Brings [text] into view in the screen's lazy list (the test screen is small). */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    private fun startSellAccount(provider: String) {
        compose.onNodeWithText("Sell accounts").performClick()
        see("meenastore@bharatpe")
        scrollTo("Add SELL Account")
        compose.onNodeWithText("Add SELL Account").performClick()
        scrollTo("Airtel Payments Bank payouts are paused for now.")
        see("Airtel Payments Bank payouts are paused for now.")
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        scrollTo(provider)
        compose.onNodeWithText(provider).performClick()
        compose.onNodeWithText("Continue").performClick()
        see("Upload QR code")
    }

    @Test
    fun walletListsBothTabsMakesDefaultAndDeactivates() {
        see("meena@ybl")
        see("MobiKwik is under maintenance. Please use another UPI app.")
        assertTrue(compose.onAllNodesWithText("Make default").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Sell accounts").performClick()
        see("meenastore@bharatpe")
        scrollTo("Make default")
        compose.onNodeWithText("Make default").performClick()
        see("Default payment method updated")
        assertTrue(backend.state.payoutMethods.single { it.upiId == "meenastore@paytm" }.isDefault)

        compose.onNodeWithText("Buy accounts").performClick()
        compose.onAllNodesWithText("Deactivate").onFirst().performClick()
        compose.onNode(hasText("Deactivate") and hasAnyAncestor(isDialog())).performClick()
        gone("meena@ybl")
    }

    @Test
    fun addBuyMethodShowsTheServersErrorThenSaves() {
        see("meena@ybl")
        scrollTo("Add BUY Account (3 of 3)")
        compose.onNodeWithText("Add BUY Account (3 of 3)").performClick()
        compose.onNodeWithText("Google Pay").performClick()
        scrollTo("MobiKwik is under maintenance. Please use another UPI app.")
        scrollTo("UPI ID")
        compose.onNodeWithText("UPI ID").performTextInput("meena okaxis")
        scrollTo("Save")
        compose.onNodeWithText("Save").performClick()
        scrollTo("Enter a valid UPI ID, like name@bank.")

        compose.onNodeWithText("meena okaxis").performTextReplacement("meena@okaxis")
        compose.onNodeWithText("Label (optional)").performTextInput("Daily")
        scrollTo("Save")
        compose.onNodeWithText("Save").performClick()
        see("Google Pay · Daily")
        scrollTo("You have 3 BUY accounts, the most allowed. Deactivate one to add another.")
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
        shadowOf(context.contentResolver).registerInputStreamSupplier(qr) { ByteArrayInputStream(png) }
        startSellAccount("Google Pay for Business")

        compose.onNodeWithText("UPI ID").performTextInput("meenashop@okaxis")
        compose.onNodeWithText("Upload QR code").performScrollTo().performClick()
        compose.waitForIdle()
        app.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(qr))
        }
        see("QR code selected")
        compose.onNodeWithText("Save").performScrollTo().performClick()

        see("Payment method added successfully")
        val saved = backend.state.payoutMethods.single { it.upiId == "meenashop@okaxis" }
        assertEquals("GOOGLE_PAY_BUSINESS", saved.providerCode)
        assertArrayEquals(png, saved.qrImage)
    }
}
