package com.example.hawk_wallet.ui.model

/**
 * Per-provider availability keyed by provider code. Only codes in [available] count as
 * available; [unavailable] maps codes to their unavailability message.
 */
data class ProviderAvailability(
    val available: Set<String> = emptySet(),
    val unavailable: Map<String, String> = emptyMap(),
) {
    /**
     * A code in neither collection counts as unavailable, yet unavailableMessage returns null for
     * it.
     */
    fun isAvailable(code: String): Boolean = code in available

    fun unavailableMessage(code: String): String? =
        unavailable[code]
}
