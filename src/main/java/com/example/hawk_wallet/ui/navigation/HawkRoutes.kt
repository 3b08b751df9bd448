/*
 * Defines the string routes used for navigation, in two forms: constant patterns with brace
 * placeholders such as {orderId}, and functions that fill those placeholders to give a concrete
 * route. A pattern and its builder must keep the same prefix and argument name, taken from the
 * shared *_ARG constants, or a built route matches no pattern. Path arguments are always filled,
 * while query arguments are left out when the builder gets null. destinationForRole chooses
 * between the admin graph and home from a role string.
 */
package com.example.hawk_wallet.ui.navigation

object HawkRoutes {
    const val LOGIN = "login"
    const val FORGOT_PASSWORD = "forgot_password"
    const val SET_NEW_PASSWORD = "set_new_password"
    const val HOME = "home"
    const val ORDERS = "orders"
    const val WALLET = "wallet"
    const val TEAM = "team"
    const val PROFILE = "profile"

    /**
     * These three keys are not routes, and no pattern or builder here uses them.
     */
    const val LOGIN_NOTICE_KEY = "login_notice"
    const val WALLET_TAB_KEY = "wallet_tab"
    const val USDT = "usdt"

    const val SUPPORT = "support"

    const val BALANCE_DETAIL = "balance_detail"
    const val COMMISSION_HISTORY = "commission_history"

    const val TEAM_LEVEL_ARG = "level"
    /**
     * level is an optional query argument: teamMembers(null) gives "team_members" with no query
     * and teamMembers(2) gives "team_members?level=2", and both must resolve against this one
     * pattern.
     */
    const val TEAM_MEMBERS = "team_members?$TEAM_LEVEL_ARG={$TEAM_LEVEL_ARG}"
    fun teamMembers(level: Int?): String =
        if (level == null) "team_members" else "team_members?$TEAM_LEVEL_ARG=$level"

    const val PROFILE_PERSONAL_INFO = "profile_personal_info"
    const val PROFILE_CHANGE_PASSWORD = "profile_change_password"

    const val PROFILE_MESSAGE_KEY = "profile_message"

    /**
     * Shared by the pay-in and payout list patterns, so both take their status filter under the
     * same name.
     */
    const val STATUS_ARG = "status"

    const val ADD_PAYMENT_METHOD = "add_payment_method"
    const val ADD_BUY_METHOD = "add_buy_method"
    const val CHOOSE_PAYOUT_METHOD = "choose_payout_method"
    const val OFFER_DETAILS = "offer_details"

    const val PAYMENT_METHOD_DETAILS = "payment_method_details"

    const val TRANSACTION_HISTORY = "transaction_history"

    const val ADMIN_GRAPH = "admin"
    const val ADMIN_DASHBOARD = "admin_dashboard"
    const val ORDER_FILTER_ARG = "filter"
    const val ADMIN_ORDERS = "admin_orders?$ORDER_FILTER_ARG={$ORDER_FILTER_ARG}"
    /**
     * Same shape as teamMembers: adminOrders() gives "admin_orders", and a non-null filter f gives
     * "admin_orders?filter=" followed by f as passed.
     */
    fun adminOrders(filter: String? = null): String =
        if (filter == null) "admin_orders" else "admin_orders?$ORDER_FILTER_ARG=$filter"
    const val ADMIN_PAY_INS = "admin_pay_ins?$STATUS_ARG={$STATUS_ARG}"
    fun adminPayIns(status: String? = null): String =
        if (status == null) "admin_pay_ins" else "admin_pay_ins?$STATUS_ARG=$status"
    const val PAY_IN_ID_ARG = "payInId"
    const val ADMIN_PAY_IN_DETAILS = "admin_pay_in_details/{$PAY_IN_ID_ARG}"
    /**
     * Path argument: adminPayInDetails(42) gives "admin_pay_in_details/42", which matches
     * ADMIN_PAY_IN_DETAILS with payInId = 42.
     */
    fun adminPayInDetails(payInId: Long): String = "admin_pay_in_details/$payInId"
    const val ADMIN_PAYOUTS = "admin_payouts?$STATUS_ARG={$STATUS_ARG}"
    fun adminPayouts(status: String? = null): String =
        if (status == null) "admin_payouts" else "admin_payouts?$STATUS_ARG=$status"
    const val PAYOUT_ID_ARG = "payoutId"
    const val ADMIN_PAYOUT_DETAILS = "admin_payout_details/{$PAYOUT_ID_ARG}"
    fun adminPayoutDetails(payoutId: Long): String = "admin_payout_details/$payoutId"
    const val USER_ID_ARG = "userId"
    const val ADMIN_USERS = "admin_users"
    const val ADMIN_LIVE_RUNNING_ORDERS = "admin_live_running_orders"
    const val ADMIN_USER_DETAILS = "admin_user_details/{$USER_ID_ARG}"
    fun adminUserDetails(userId: Long): String = "admin_user_details/$userId"
    const val ADMIN_ACCOUNT_ID_ARG = "adminId"
    const val ADMIN_ACCOUNTS = "admin_accounts"
    const val ADMIN_ACCOUNT_DETAILS = "admin_account_details/{$ADMIN_ACCOUNT_ID_ARG}"
    const val ADMIN_ADD_ACCOUNT = "admin_add_account"
    fun adminAccountDetails(adminId: Long): String = "admin_account_details/$adminId"
    const val ADMIN_AUDIT_LOG = "admin_audit_log"
    const val AUDIT_EVENT_ID_ARG = "eventId"
    const val ADMIN_AUDIT_EVENT_DETAILS = "admin_audit_event_details/{$AUDIT_EVENT_ID_ARG}"
    fun adminAuditEventDetails(eventId: Long): String = "admin_audit_event_details/$eventId"
    const val ADMIN_PAYMENT_METHODS = "admin_payment_methods"
    const val ADMIN_SYSTEM_REPORT = "admin_system_report"
    const val ADMIN_RECOVERY_REQUESTS = "admin_recovery_requests"
    /**
     * Used by both the recovery and the registration detail patterns, so each reads its id under
     * "requestId".
     */
    const val REVIEW_REQUEST_ID_ARG = "requestId"
    const val ADMIN_RECOVERY_DETAILS = "admin_recovery_details/{$REVIEW_REQUEST_ID_ARG}"
    fun adminRecoveryDetails(requestId: Long): String = "admin_recovery_details/$requestId"
    const val ADMIN_REGISTRATIONS = "admin_registrations"
    const val ADMIN_CREATE_OFFER = "admin_create_offer"
    const val ADMIN_REGISTRATION_DETAILS = "admin_registration_details/{$REVIEW_REQUEST_ID_ARG}"
    fun adminRegistrationDetails(requestId: Long): String = "admin_registration_details/$requestId"
    const val ADMIN_PROFILE = "admin_profile"
    const val ADMIN_PERSONAL_INFO = "admin_personal_info"
    const val ADMIN_ANNOUNCEMENTS = "admin_announcements"
    const val ADMIN_REPORTS = "admin_reports"
    const val ADMIN_SUPPORT_INBOX = "admin_support_inbox"
    const val CONVERSATION_ID_ARG = "conversationId"
    const val ADMIN_SUPPORT_CHAT = "admin_support_chat/{$CONVERSATION_ID_ARG}"
    /**
     * Unlike the other detail builders, the conversation id is a String and is appended unchanged.
     */
    fun adminSupportChat(conversationId: String): String = "admin_support_chat/$conversationId"
    const val ADMIN_SUPPORT_NEW_CHAT = "admin_support_new_chat"
    const val CHAT_MEMBER_ID_ARG = "memberId"
    /**
     * Shares its prefix with ADMIN_SUPPORT_NEW_CHAT but adds a path segment, so
     * adminSupportNewChat(7) yields "admin_support_new_chat/7", which matches this pattern and not
     * the bare one.
     */
    const val ADMIN_SUPPORT_NEW_CHAT_COMPOSE = "admin_support_new_chat/{$CHAT_MEMBER_ID_ARG}"
    fun adminSupportNewChat(memberId: Long): String = "admin_support_new_chat/$memberId"
    const val ADMIN_MORE = "admin_more"

    /**
     * Shared by the admin order details, pay-in and order status patterns, and each of their
     * builders puts the order id as the last path segment.
     */
    const val ORDER_ID_ARG = "orderId"
    const val ADMIN_ORDER_DETAILS = "admin_order_details/{$ORDER_ID_ARG}"
    fun adminOrderDetails(orderId: Long): String = "admin_order_details/$orderId"

    const val PAY_IN = "pay_in/{$ORDER_ID_ARG}"

    fun payIn(orderId: Long): String = "pay_in/$orderId"

    const val ORDER_STATUS = "order_status/{$ORDER_ID_ARG}"

    fun orderStatus(orderId: Long): String = "order_status/$orderId"

    /**
     * Matching is exact and case-sensitive: "ADMIN" and "SUPER_ADMIN" return ADMIN_GRAPH, while
     * null, "admin" or any other value falls through to HOME.
     */
    fun destinationForRole(role: String?): String = when (role) {
        "ADMIN", "SUPER_ADMIN" -> ADMIN_GRAPH
        else -> HOME
    }
}
