// Backend stand-in (the app's own server can't be had): the admins' side of the support conversations, over the same
// conversation store as the member's side (SupportEndpoints.kt). A conversation is handled by one admin (adminId), set when
// an admin starts it or first answers it, cleared when it is closed; a super admin may answer any.
package stubs.backend

fun Conversation.answerableBy(a: Account) = a.role == Role.SUPER_ADMIN || adminId == null || adminId == a.id

/** The conversation as admin [me] sees it: unread = member messages after the admins' read mark. */
fun State.adminView(c: Conversation, me: Account): Map<String, Any?> {
    val msgs = messages.filter { it.conversationId == c.id }
    val m = account(c.memberId)
    return mapOf("id" to c.id.toString(), "status" to c.status,
        "member" to m?.let { mapOf("id" to it.id, "name" to it.name, "mobile_number_masked" to maskMobile(it.mobile), "mobile_number" to it.mobile) },
        "unread_count" to msgs.count { it.senderRole == Role.MEMBER && it.id > c.adminReadUpTo },
        "created_at" to c.createdAt, "updated_at" to c.updatedAt, "last_message_at" to msgs.lastOrNull()?.createdAt,
        "is_assigned_to_me" to c.answerableBy(me))
}

/** A member an admin may chat with; their open conversation is offered only when this admin may answer it. */
private fun State.chatMember(m: Account, me: Account): Map<String, Any?> {
    val open = conversations.firstOrNull { it.memberId == m.id && it.status == "OPEN" }
    return mapOf("id" to m.id, "name" to m.name, "mobile_number" to m.mobile, "member_since" to m.createdAt,
        "open_conversation_id" to open?.takeIf { it.answerableBy(me) }?.id?.toString(),
        "has_open_conversation_elsewhere" to (open != null && !open.answerableBy(me)))
}

private fun Call.conversation() = state.conversations.firstOrNull { it.id == id() } ?: fail(404, "Conversation not found.", code = "not_found")

private fun Call.chatMemberAccount() = state.account(id())?.takeIf { it.role == Role.MEMBER && it.isActive && it.isVerified }
    ?: fail(404, "Member not found.", code = "not_found")

/** An open conversation [me] may answer; answering an unassigned one takes it. */
private fun Call.answerable(c: Conversation, me: Account) = c.also {
    if (it.status != "OPEN") fail(400, "This conversation is closed.", code = "conversation_closed")
    if (!it.answerableBy(me)) fail(403, "Another admin is handling this conversation.", code = "forbidden")
    it.adminId = it.adminId ?: me.id
}

fun Router.adminSupportEndpoints() {
    // Latest activity first; status OPEN or CLOSED narrows the list.
    get("api/admin/support/conversations/") {
        val me = admin()
        val status = query["status"]?.ifEmpty { null }
        page(state.conversations.filter { status == null || it.status == status }
            .sortedWith(compareByDescending<Conversation> { it.updatedAt }.thenByDescending { it.id }).map { state.adminView(it, me) }, "conversations")
    }

    // Active, approved members by name; search matches the name or the mobile number.
    get("api/admin/support/members/") {
        val me = admin()
        val search = query["search"]?.trim().orEmpty()
        page(state.accounts.filter { it.role == Role.MEMBER && it.isActive && it.isVerified }
            .filter { search.isEmpty() || it.name.contains(search, true) || it.mobile.contains(search) }
            .sortedBy { it.name }.map { state.chatMember(it, me) }, "members")
    }

    get("api/admin/support/members/{id}/") {
        val me = admin()
        ok(state.chatMember(chatMemberAccount(), me))
    }

    // The admin's first message: into the member's open conversation if this admin may answer it, else into their one
    // conversation reopened (or a new one), now handled by this admin.
    post("api/admin/support/members/{id}/conversation/") {
        val me = admin()
        val m = chatMemberAccount()
        val text = required("text").getValue("text")
        val existing = state.conversations.firstOrNull { it.memberId == m.id }
        if (existing?.status == "OPEN" && !existing.answerableBy(me))
            fail(400, "This member already has an open conversation with another admin.", code = "open_elsewhere")
        val c = existing?.apply { if (status != "OPEN") { status = "OPEN"; adminId = me.id } }
            ?: Conversation(state.nextId(), m.id, state.now(), state.now(), adminId = me.id).also { state.conversations += it }
        val message = state.addMessage(answerable(c, me), me, text)
        ok(mapOf("conversation" to state.adminView(c, me), "message" to state.messageView(message, me), "created" to (existing == null)), "Sent.", 201)
    }

    get("api/admin/support/conversations/{id}/") {
        val me = admin()
        ok(state.adminView(conversation(), me))
    }

    get("api/admin/support/conversations/{id}/messages/") {
        val me = admin()
        messagePage(conversation(), me)
    }

    post("api/admin/support/conversations/{id}/messages/") {
        val me = admin()
        val c = answerable(conversation(), me)
        ok(state.messageView(state.addMessage(c, me, required("text").getValue("text")), me), "Sent.", 201)
    }

    post("api/admin/support/conversations/{id}/attachments/") {
        val me = admin()
        sendAttachment(me) { answerable(conversation(), me) }
    }

    // Without an id, everything so far counts as read; the mark never moves back.
    post("api/admin/support/conversations/{id}/read/") {
        val me = admin()
        val c = conversation()
        val upTo = str("up_to_message_id")?.toLongOrNull() ?: state.messages.lastOrNull { it.conversationId == c.id }?.id ?: 0
        c.adminReadUpTo = maxOf(c.adminReadUpTo, upTo)
        ok(state.adminView(c, me))
    }

    post("api/admin/support/conversations/{id}/close/") {
        val me = admin()
        val c = answerable(conversation(), me).apply { status = "CLOSED"; adminId = null; updatedAt = state.now() }
        ok(state.adminView(c, me), "Conversation closed.")
    }

    get("api/admin/support/attachments/{id}/") {
        admin()
        val id = id()
        val m = state.messages.firstOrNull { it.id == id && it.bytes != null } ?: fail(404, "Attachment not found.", code = "not_found")
        raw(m.bytes!!, m.contentType ?: "application/octet-stream")
    }
}
