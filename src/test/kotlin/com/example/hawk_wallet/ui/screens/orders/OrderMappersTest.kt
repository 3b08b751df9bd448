/*
 * Plain JVM tests of the order mappers: PayInIntentDto.toUi, and the user message and code read
 * from ApiResult.Error.
 */
package com.example.hawk_wallet.ui.screens.orders

import com.example.hawk_wallet.data.remote.model.PayInIntentDto
import com.example.hawk_wallet.data.remote.model.UnavailableProviderDto
import com.example.hawk_wallet.data.repository.ApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OrderMappersTest {
    @Test
    fun theIntentKeepsOnlyASquareBinaryQrAndNeverNegativeSeconds() {
        // The QR is a list of rows made of 0 and 1 characters. Here two rows of two make a 2×2
        // grid.
        val dto = PayInIntentDto("HW-001001", "1000.00", "INR", "pay@bank", "Hawk Wallet", "upi://pay", "token",
            listOf(UnavailableProviderDto("MOBIKWIK", " ")), listOf("10", "01"), seconds_remaining = -3)
        val ui = dto.toUi()
        assertEquals(listOf("10", "01"), ui.qrModules)
        // A negative seconds count is clamped to 0.
        assertEquals(0, ui.secondsRemaining)
        // A blank provider message is replaced by the default text.
        assertEquals(mapOf("MOBIKWIK" to "Temporarily Unavailable"), ui.unavailableBuyProviders)
        // Rows of unequal length, 2 and 1, are not square, so the QR is dropped.
        assertNull(dto.copy(upi_qr_modules = listOf("10", "0")).toUi().qrModules)
        // A character other than 0 or 1 also drops the QR.
        assertNull(dto.copy(upi_qr_modules = listOf("12", "01")).toUi().qrModules)
    }

    @Test
    fun anUnauthorizedErrorReadsAsAnExpiredSessionAndKeepsItsCode() {
        val error = ApiResult.Error("Token revoked.", 401, mapOf("code" to listOf("session_expired")))
        // Any 401 reads as SESSION_EXPIRED whatever the server said, while getCode still returns
        // the first value under "code".
        assertEquals(SESSION_EXPIRED, error.userMessage())
        assertEquals("session_expired", error.getCode())
        // Other statuses keep the server's message.
        assertEquals("Offer gone.", ApiResult.Error("Offer gone.", 409).userMessage())
    }
}
