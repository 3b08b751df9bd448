/*
 * Exercises BuyMethodsViewModel and PaymentMethodsViewModel with repositories on the signed-in
 * member's client. The tests check what each form refuses locally and where backend errors land: a
 * form field, the general error line or the list. Tests change provider availability or the
 * session directly in backend state between calls. waitFor polls the view model state after each
 * action that reaches the network. Checks that happen before any request are asserted right away.
 */
package com.example.hawk_wallet.ui.screens.paymethods

import com.example.hawk_wallet.SignedInMember
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.ui.model.PaymentProviderOption
import com.example.hawk_wallet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.providerFlow

/** The wallet view models' own checks and the server errors they react to, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayMethodsRulesTest {
    @get:Rule
    val member = SignedInMember()
    /**
     * lazy so each view model is built on first use inside a test, after the SignedInMember rule
     * has run.
     */
    private val buy by lazy { BuyMethodsViewModel(BuyMethodRepository(member.client.create())) }
    private val sell by lazy { PaymentMethodsViewModel(PayoutMethodRepository(member.client.create(), member.context.contentResolver)) }
    /**
     * A getter, so every read, including each poll inside waitFor, sees the current form.
     */
    private val buyForm get() = buy.uiState.value.form

    @Test
    fun buyFormRefusesUnavailableAndBusinessProvidersAndChecksFieldsBeforeCalling() {
        // Availability is loaded first so the form knows which providers to refuse.
        buy.loadProviderAvailability()
        waitFor { buy.uiState.value.providerAvailability != null }
        // The first choice is unavailable and the second is a business provider. Both are refused,
        // leaving no provider.
        buy.selectProvider(PaymentProviderOption.MOBIKWIK)
        buy.selectProvider(PaymentProviderOption.BHARATPE)
        buy.save()

        assertNull(buyForm.provider)
        assertEquals("Choose your UPI app.", buyForm.providerError)
        assertEquals("Enter your UPI ID.", buyForm.upiError)
        // Nothing was sent, so saving never started.
        assertFalse(buyForm.isSaving)
    }

    @Test
    fun serverFieldErrorGoesBesideItsFieldAndOtherErrorsToTheGeneralLine() {
        buy.selectProvider(PaymentProviderOption.GOOGLE_PAY)
        // This passes the local checks, but the backend rejects it as a UPI ID. That field error
        // goes beside the UPI field and leaves the general line empty.
        buy.onUpiIdChange("not an id")
        buy.save()
        waitFor { !buyForm.isSaving }
        assertEquals("Enter a valid UPI ID, like name@bank.", buyForm.upiError)
        assertNull(buyForm.generalError)

        // The member starts with two BUY methods, as the destructuring in a later test shows, so
        // this save makes three.
        buy.onUpiIdChange("meena@okaxis")
        buy.save()
        waitFor { buyForm.isSaved }
        buy.startNewMethod()
        buy.selectProvider(PaymentProviderOption.PAYTM)
        buy.onUpiIdChange("meena@paytm")
        // A fourth is refused by the backend, and the limit message goes to the general line.
        buy.save()
        waitFor { buyForm.generalError != null }
        assertEquals("You can keep at most 3 BUY accounts. Deactivate one first.", buyForm.generalError)
    }

    @Test
    fun providerTurnedOffMeanwhileIsReportedOnTheChoiceAndAvailabilityReloads() {
        buy.loadProviderAvailability()
        waitFor { buy.uiState.value.providerAvailability != null }
        buy.selectProvider(PaymentProviderOption.GOOGLE_PAY)
        // The provider is turned off on the backend after it was selected, so only the save's
        // answer reveals it.
        member.state.providerFlow("GOOGLE_PAY", "BUY")!!.apply { isAvailable = false; unavailableMessage = "Google Pay is paused." }
        buy.onUpiIdChange("meena@okaxis")
        buy.save()

        // The error triggers an availability reload, and the reloaded message appearing shows it
        // arrived.
        waitFor { buy.uiState.value.providerAvailability?.unavailableMessage("GOOGLE_PAY") != null }
        assertEquals("Google Pay is paused.", buyForm.providerError)
    }

    @Test
    fun unavailableProviderCannotBeMadeDefaultAndUnknownAvailabilityFailsClosed() {
        // A state with no availability loaded at all.
        val unknown = BuyMethodsUiState()
        buy.refresh()
        waitFor { !buy.uiState.value.isLoading }
        val state = buy.uiState.value
        // The first two methods are the member's seeded BUY methods, in list order.
        val (phonePe, mobiKwik) = state.methods

        assertTrue(state.canMakeDefault(phonePe))
        assertFalse(state.canMakeDefault(mobiKwik))
        // Without availability, nothing can be made default.
        assertFalse(unknown.canMakeDefault(phonePe))
        assertEquals("MobiKwik is under maintenance. Please use another UPI app.", state.unavailableMessage(mobiKwik))

        // Requested anyway, bypassing canMakeDefault. The backend refuses, and its message is
        // shown.
        buy.makeDefault(mobiKwik.id)
        waitFor { buy.uiState.value.busyMethodId == null && !buy.uiState.value.isLoading }
        assertEquals("MobiKwik is under maintenance. Please use another UPI app.", buy.uiState.value.message)
        // The previous default stays default after the refusal.
        assertTrue(buy.uiState.value.methods.first { it.id == phonePe.id }.isDefault)
    }

    @Test
    fun sellFormNeedsUpiIdAndQrImageBeforeCalling() {
        sell.selectProvider(PaymentProviderOption.PHONEPE)
        // A business provider is kept for payouts, unlike in the buy form.
        sell.selectProvider(PaymentProviderOption.BHARATPE)
        // A UPI ID of only whitespace counts as empty.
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
        // Expiring the member's current token on the backend makes the next list load answer with
        // the session-expired error.
        member.state.expireToken(member.session.token!!)
        sell.refresh()
        waitFor { !sell.uiState.value.isLoading }

        assertEquals("Your session has expired. Please log in again.", sell.uiState.value.loadError)
    }
}
