/*
 * Lists each payment provider with its code, display text, optional logo, side and app packages.
 * The companion looks entries up by code and splits them by side. Personal entries give both
 * package fields the same value. Business entries leave androidPackage null and set only
 * iconPackage.
 */
package com.example.hawk_wallet.ui.model

import androidx.annotation.DrawableRes
import com.example.hawk_wallet.R

/**
 * UI identity (name, logo, description) of a payment provider, identified by [code].
 *
 * [androidPackage] is the provider's Android app package; `null` for business-side providers.
 * [iconPackage] is the package whose launcher icon represents the provider; it defaults to
 * [androidPackage].
 */
enum class PaymentProviderOption(
    val code: String,
    val displayName: String,
    val description: String,
    @param:DrawableRes val logoRes: Int?,
    val side: ProviderSide,
    val androidPackage: String? = null,
    val iconPackage: String? = androidPackage,
) {
    /**
     * Personal entries pass iconPackage explicitly even though it equals androidPackage, so none
     * of them rely on the constructor default.
     */
    PHONEPE("PHONEPE", "PhonePe", "Pay for orders from your PhonePe UPI ID",
        R.drawable.logo_phonepe, ProviderSide.PERSONAL, "com.phonepe.app", "com.phonepe.app"),
    GOOGLE_PAY("GOOGLE_PAY", "Google Pay", "Pay for orders from your Google Pay UPI ID",
        R.drawable.logo_google_pay, ProviderSide.PERSONAL,
        "com.google.android.apps.nbu.paisa.user", "com.google.android.apps.nbu.paisa.user"),
    /**
     * A null logoRes means the entry has no bundled drawable, so a screen needs some other visual
     * for it.
     */
    BHIM("BHIM", "BHIM", "Pay for orders from your BHIM UPI ID",
        null, ProviderSide.PERSONAL, "in.org.npci.upiapp", "in.org.npci.upiapp"),
    MOBIKWIK("MOBIKWIK", "MobiKwik", "Pay for orders from your MobiKwik UPI ID",
        null, ProviderSide.PERSONAL, "com.mobikwik_new", "com.mobikwik_new"),
    PAYTM("PAYTM", "Paytm", "Pay for orders from your Paytm UPI ID",
        null, ProviderSide.PERSONAL, "net.one97.paytm", "net.one97.paytm"),
    AMAZON_PAY("AMAZON_PAY", "Amazon Pay", "Pay for orders from your Amazon Pay UPI ID",
        null, ProviderSide.PERSONAL,
        "in.amazon.mShop.android.shopping", "in.amazon.mShop.android.shopping"),
    NAVI("NAVI", "Navi", "Pay for orders from your Navi UPI ID",
        null, ProviderSide.PERSONAL, "com.naviapp", "com.naviapp"),
    SUPER_MONEY("SUPER_MONEY", "super.money", "Pay for orders from your super.money UPI ID",
        null, ProviderSide.PERSONAL,
        "money.super.payments", "money.super.payments"),
    /**
     * Business entries begin here; each has a null androidPackage but a non-null iconPackage.
     */
    BHARATPE("BHARATPE", "BharatPe", "Receive payouts to your BharatPe business account",
        null, ProviderSide.BUSINESS, null, "com.bharatpe.app"),
    PAYTM_BUSINESS("PAYTM_BUSINESS", "Paytm Business", "Receive payouts to your Paytm Business account",
        null, ProviderSide.BUSINESS, null, "com.paytm.business"),
    PHONEPE_BUSINESS("PHONEPE_BUSINESS", "PhonePe Business", "Receive payouts to your PhonePe Business account",
        null, ProviderSide.BUSINESS, null, "com.phonepe.app.business"),
    GOOGLE_PAY_BUSINESS("GOOGLE_PAY_BUSINESS", "Google Pay for Business",
        "Receive payouts to your Google Pay for Business account",
        null, ProviderSide.BUSINESS, null, "com.google.android.apps.nbu.paisa.merchant"),
    /**
     * This is the last entry, and declaration order is the order the companion's lookups and
     * filters see.
     */
    AIRTEL_PAYMENTS_BANK("AIRTEL_PAYMENTS_BANK", "Airtel Payments Bank",
        "Receive payouts to your Airtel Payments Bank UPI ID",
        null, ProviderSide.BUSINESS, null, "com.myairtelapp");

    companion object {
        /**
         * The code must match an entry exactly. Unknown codes give null rather than a fallback,
         * unlike AnnouncementType.fromCode.
         */
        fun fromCode(code: String): PaymentProviderOption? =
            entries.firstOrNull { it.code == code }

        /**
         * A new list is built on each call; with the current entries it holds the eight personal
         * providers in declaration order.
         */
        fun getPersonal(): List<PaymentProviderOption> =
            entries.filter { it.side == ProviderSide.PERSONAL }

        /**
         * With the current entries this yields the five business providers in declaration order.
         */
        fun getBusiness(): List<PaymentProviderOption> =
            entries.filter { it.side == ProviderSide.BUSINESS }
    }
}
