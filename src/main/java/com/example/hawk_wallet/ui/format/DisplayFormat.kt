/*
 * Turns plain-string amounts, rates and ISO-8601 timestamps into display text in a fixed English
 * locale. Each formatter parses first and hands back its input unchanged when parsing fails, so
 * bad input reaches the screen as is.
 */
package com.example.hawk_wallet.ui.format

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Display text for the backend's string amounts ("1234.50") and ISO-8601 dates; unparsable input comes back as is. */
object DisplayFormat {
    private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM yyyy, h:mm a", Locale.ENGLISH)
    private val dayFormat = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)

    /** "1234.5" -> "₹1,234.50", "-20" -> "-₹20.00". */
    fun rupees(amount: String): String {
        val value = amount.trim().toBigDecimalOrNull() ?: return amount
        // The sign is stripped before formatting and re-added in front of the symbol, giving
        // -₹20.00 rather than ₹-20.00; %,.2f on a BigDecimal rounds half-up to two places and adds
        // grouping commas.
        val text = "₹" + String.format(Locale.ENGLISH, "%,.2f", value.abs())
        return if (value.signum() < 0) "-$text" else text
    }

    /** "3.50" -> "3.5%". */
    fun percent(rate: String): String =
        rate.trim().toBigDecimalOrNull()?.let { it.stripTrailingZeros().toPlainString() + "%" } ?: rate

    /** In the device's time zone: "25 Sep 2026, 10:24 AM". */
    fun dateTime(iso: String): String = parse(iso)?.format(dateTimeFormat) ?: iso

    /** "25 Sep 2026". */
    fun day(iso: String): String = parse(iso)?.format(dayFormat) ?: iso

    /** A positive amount is money coming in. */
    fun isCredit(amount: String): Boolean = (amount.trim().toBigDecimalOrNull()?.signum() ?: 0) > 0

    /**
     * Tries an offset timestamp first, converted to the device zone, then a zone-less date-time,
     * then a bare date at the start of that day; the first that parses wins, and null means none
     * did.
     */
    private fun parse(iso: String): ZonedDateTime? {
        val zone = ZoneId.systemDefault()
        val text = iso.trim()
        return runCatching { OffsetDateTime.parse(text).atZoneSameInstant(zone) }
            .recoverCatching { LocalDateTime.parse(text).atZone(zone) }
            .recoverCatching { LocalDate.parse(text).atStartOfDay(zone) }
            .getOrNull()
    }
}
