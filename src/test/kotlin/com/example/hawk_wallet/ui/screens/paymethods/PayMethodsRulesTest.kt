package com.example.hawk_wallet.ui.screens.paymethods

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import stubs.backend.providerFlow

/** The wallet view models' own checks and the server errors they react to, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayMethodsRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StubBackend.start(0)
    private val session = SessionManager(context)
    private val client = ApiClient(context, session, "http://localhost:${backend.port}/")
    private val buy = BuyMethodsViewModel(BuyMethodRepository(client.create()))
    private val sell = PaymentMethodsViewModel(PayoutMethodRepository(client.create(), context.contentResolver))
    private val buyForm get() = buy.uiState.value.form

    @Before
    fun signIn() {
        val meena = backend.state.accountByMobile("9000000003")!!
        session.saveSession(backend.state.issueToken(meena), "MEMBER", meena.name)
    }

    @After
    fun stop() = backend.stop()

    /** Runs main-looper work until [done] holds (answers arrive on OkHttp threads). */
    private fun settle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("view model did not settle")
    }

    @Test
    fun buyFormRefusesUnavailableAndBusinessProvidersAndChecksFieldsBeforeCalling() {
        buy.loadProviderAvailability()
        settle { buy.uiState.value.providerAvailability != null }
        buy.selectProvider(PaymentProviderOption.MOBIKWIK)
        buy.selectProvider(PaymentProviderOption.BHARATPE)
        buy.save()

        assertNull(buyForm.provider)
        assertEquals("Choose your UPI app.", buyForm.providerError)
        assertEquals("Enter your UPI ID.", buyForm.upiError)
        assertFalse(buyForm.isSaving)
    }

    @Test
    fun serverFieldErrorGoesBesideItsFieldAndOtherErrorsToTheGeneralLine() {
        buy.selectProvider(PaymentProviderOption.GOOGLE_PAY)
        buy.onUpiIdChange("not an id")
        buy.save()
        settle { !buyForm.isSaving }
        assertEquals("Enter a valid UPI ID, like name@bank.", buyForm.upiError)
        assertNull(buyForm.generalError)

        buy.onUpiIdChange("meena@okaxis")
        buy.save()
        settle { buyForm.isSaved }
        buy.startNewMethod()
        buy.selectProvider(PaymentProviderOption.PAYTM)
        buy.onUpiIdChange("meena@paytm")
        buy.save()
        settle { buyForm.generalError != null }
        assertEquals("You can keep at most 3 BUY accounts. Deactivate one first.", buyForm.generalError)
    }

    @Test
    fun providerTurnedOffMeanwhileIsReportedOnTheChoiceAndAvailabilityReloads() {
        buy.loadProviderAvailability()
        settle { buy.uiState.value.providerAvailability != null }
        buy.selectProvider(PaymentProviderOption.GOOGLE_PAY)
        backend.state.providerFlow("GOOGLE_PAY", "BUY")!!.apply { isAvailable = false; unavailableMessage = "Google Pay is paused." }
        buy.onUpiIdChange("meena@okaxis")
        buy.save()

        settle { buy.uiState.value.providerAvailability?.unavailableMessage("GOOGLE_PAY") != null }
        assertEquals("Google Pay is paused.", buyForm.providerError)
    }

    @Test
    fun unavailableProviderCannotBeMadeDefaultAndUnknownAvailabilityFailsClosed() {
        val unknown = BuyMethodsUiState()
        buy.refresh()
        settle { !buy.uiState.value.isLoading }
        val state = buy.uiState.value
        val (phonePe, mobiKwik) = state.methods

        assertTrue(state.canMakeDefault(phonePe))
        assertFalse(state.canMakeDefault(mobiKwik))
        assertFalse(unknown.canMakeDefault(phonePe))
        assertEquals("MobiKwik is under maintenance. Please use another UPI app.", state.unavailableMessage(mobiKwik))

        buy.makeDefault(mobiKwik.id)
        settle { buy.uiState.value.busyMethodId == null && !buy.uiState.value.isLoading }
        assertEquals("MobiKwik is under maintenance. Please use another UPI app.", buy.uiState.value.message)
        assertTrue(buy.uiState.value.methods.first { it.id == phonePe.id }.isDefault)
    }

    @Test
    fun sellFormNeedsUpiIdAndQrImageBeforeCalling() {
        sell.selectProvider(PaymentProviderOption.PHONEPE)
        sell.selectProvider(PaymentProviderOption.BHARATPE)
        sell.onUpiIdChange("  ")
        sell.save()

        val form = sell.uiState.value.form
        assertEquals(PaymentProviderOption.BHARATPE, form.provider)
        assertEquals("Enter your UPI ID.", form.upiError)
        assertEquals("Upload your QR code.", form.qrError)
        assertFalse(form.isSaving)
    }

    @Test
    fun expiredSessionReadsAsSuchOnTheList() {
        backend.state.expireToken(session.token!!)
        sell.refresh()
        settle { !sell.uiState.value.isLoading }

        assertEquals("Your session has expired. Please log in again.", sell.uiState.value.loadError)
    }
}
