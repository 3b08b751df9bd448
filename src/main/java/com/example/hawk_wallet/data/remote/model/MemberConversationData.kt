package com.example.hawk_wallet.data.remote.model

/** conversation is null while the member has never started one. */
data class MemberConversationData(
    val conversation: MemberConversationDto?,
)
