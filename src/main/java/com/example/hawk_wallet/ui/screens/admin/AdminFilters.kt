package com.example.hawk_wallet.ui.screens.admin

/** Pay-in list filters; apiStatus is the backend's status (null: all), and fromApi(apiStatus) gives the filter back. */
enum class AdminPayInFilter(val apiStatus: String?) {
    ALL(null), UNDER_REVIEW("UNDER_REVIEW"), CONFIRMED("CONFIRMED"), SETTLED("SETTLED"), REJECTED("REJECTED");

    companion object {
        fun fromApi(value: String?): AdminPayInFilter = entries.firstOrNull { it.apiStatus == value } ?: ALL
    }
}

/** Payout list filters, as [AdminPayInFilter]. */
enum class AdminPayoutFilter(val apiStatus: String?) {
    ALL(null), PENDING("PENDING"), PAID("PAID"), CANCELLED("CANCELLED");

    companion object {
        fun fromApi(value: String?): AdminPayoutFilter = entries.firstOrNull { it.apiStatus == value } ?: ALL
    }
}

/** Order list filters; the route and the backend both use the constant's name (none for ALL). */
enum class AdminOrderFilter(val label: String) {
    ALL("All"),
    AWAITING_ACTION("Awaiting action"),
    PAYMENT_REQUIRED("Payment required"),
    PAYMENT_UNDER_REVIEW("Under review"),
    ACTIVE("Active"),
    PAYOUT_IN_PROGRESS("Payout in progress"),
    COMPLETED("Completed");

    val apiFilter: String? get() = if (this == ALL) null else name

    companion object {
        fun fromRoute(value: String?): AdminOrderFilter = entries.firstOrNull { it.name == value } ?: ALL
    }
}
