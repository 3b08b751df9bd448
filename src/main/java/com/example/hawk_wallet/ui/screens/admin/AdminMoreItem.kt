/*
 * Defines the fixed entries of the admin More menu, each with a display title, an outlined icon
 * and the section it belongs to. The super-admin flag is derived from the section rather than
 * stored, so moving an entry to another section changes that flag with it.
 */
package com.example.hawk_wallet.ui.screens.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AdminPanelSettings
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.HowToReg
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.LockReset
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ToggleOn
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order is ordinal order and keeps each section's entries together; values() returns
 * them in this order.
 */
enum class AdminMoreItem(
    val title: String,
    val icon: ImageVector,
    val section: AdminMoreSection,
) {
    PAYMENTS(
        "Payments",
        Icons.Outlined.Payments,
        AdminMoreSection.OPERATIONS,
    ),
    PAYOUTS(
        "Payouts",
        Icons.Outlined.AccountBalanceWallet,
        AdminMoreSection.OPERATIONS,
    ),
    REPORTS(
        "Reports",
        Icons.Outlined.Assessment,
        AdminMoreSection.OPERATIONS,
    ),
    /**
     * PROFILE is the only ACCOUNT entry.
     */
    PROFILE(
        "Profile",
        Icons.Outlined.Person,
        AdminMoreSection.ACCOUNT,
    ),
    REGISTRATIONS(
        "Registrations",
        Icons.Outlined.HowToReg,
        AdminMoreSection.SUPER_ADMIN,
    ),
    PASSWORD_RECOVERY(
        "Password Recovery",
        Icons.Outlined.LockReset,
        AdminMoreSection.SUPER_ADMIN,
    ),
    PAYMENT_METHODS(
        "Payment Methods",
        Icons.Outlined.ToggleOn,
        AdminMoreSection.SUPER_ADMIN,
    ),
    /**
     * Its title does not match the constant name.
     */
    ANNOUNCEMENTS(
        "Dashboard Announcement",
        Icons.Outlined.Campaign,
        AdminMoreSection.SUPER_ADMIN,
    ),
    ADMINS(
        "Admins",
        Icons.Outlined.AdminPanelSettings,
        AdminMoreSection.SUPER_ADMIN,
    ),
    AUDIT_LOG(
        "Audit Log",
        Icons.Outlined.History,
        AdminMoreSection.SUPER_ADMIN,
    ),
    SYSTEM_REPORTS(
        "System Reports",
        Icons.Outlined.Insights,
        AdminMoreSection.SUPER_ADMIN,
    ),
    /**
     * The semicolon ends the entry list so that the member property below can be declared.
     */
    ;

    /**
     * True for the seven SUPER_ADMIN entries, REGISTRATIONS through SYSTEM_REPORTS; false for the
     * other four.
     */
    val superAdminOnly: Boolean get() = section == AdminMoreSection.SUPER_ADMIN
}
