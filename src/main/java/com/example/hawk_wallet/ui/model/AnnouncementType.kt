/*
 * Lists the announcement categories, each pairing the code sent over the wire with a
 * human-readable label.
 */
package com.example.hawk_wallet.ui.model

enum class AnnouncementType(val code: String, val label: String) {
    INFORMATION("INFORMATION", "Information"),
    IMPORTANT("IMPORTANT", "Important"),
    WARNING("WARNING", "Warning"),
    MAINTENANCE("MAINTENANCE", "Maintenance");

    /**
     * The match is exact and case-sensitive, so a lowercase "warning" resolves to INFORMATION.
     */
    companion object {
        /** Unknown or missing type degrades to INFORMATION. */
        fun fromCode(code: String?): AnnouncementType =
            entries.firstOrNull { it.code == code } ?: INFORMATION
    }
}
