/*
 * Holds a single shared string for the temporarily-unavailable state.
 */
package com.example.hawk_wallet.ui.model

const val DEFAULT_UNAVAILABLE_MESSAGE = "Temporarily Unavailable"
