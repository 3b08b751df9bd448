package com.example.hawk_wallet.data.remote.model

/** A null id marks every message as read. */
data class MarkSupportReadRequest(val up_to_message_id: String?)
