// Backend stand-in (the app's own server can't be had): the sign-in endpoints.
// Recovery: approving a request (admin side) sets account.resetAllowed. The next login with that mobile (any
// password) answers must_change_password=true and a one-time reset_token, no session; set-password/ with that
// token stores the new password, clears the flag and answers a full session.
package stubs.backend

import java.util.UUID

private fun State.session(a: Account, message: String) =
    ok(mapOf("token" to issueToken(a), "role" to a.role, "name" to a.name, "must_change_password" to false, "reset_token" to null), message)

fun Router.authEndpoints() {
    post("api/auth/login/") {
        val f = required("mobile", "password")
        val a = state.accountByMobile(f.getValue("mobile"))
        if (a == null || (!a.resetAllowed && a.password != f["password"]))
            fail(400, "Invalid mobile number or password.", code = "invalid_credentials")
        if (!a.isActive) fail(403, "This account is inactive. Please contact support.", code = "account_inactive")
        if (!a.resetAllowed) state.session(a, "Logged in.")
        else ok(mapOf("token" to null, "role" to a.role, "name" to a.name, "must_change_password" to true,
            "reset_token" to UUID.randomUUID().toString().also { a.resetToken = it }), "Your recovery was approved. Please set a new password.")
    }

    post("api/auth/set-password/") {
        val f = required("reset_token", "new_password", "confirm_password")
        val a = state.accounts.firstOrNull { it.resetAllowed && it.resetToken == f["reset_token"] }
            ?: fail(400, "This reset link is no longer valid. Please log in again.", code = "invalid_reset_token")
        if (f.getValue("new_password").length < 6)
            fail(400, "Please correct the highlighted fields.", mapOf("new_password" to listOf("Use at least 6 characters.")), "validation_error")
        if (f["new_password"] != f["confirm_password"])
            fail(400, "Please correct the highlighted fields.", mapOf("confirm_password" to listOf("Passwords do not match.")), "validation_error")
        a.password = f.getValue("new_password"); a.resetAllowed = false; a.resetToken = null
        state.revokeTokens(a.id)
        state.audit("PASSWORD_RESET", a, "${a.name} set a new password after recovery.", "account", a.id)
        state.session(a, "Password updated.")
    }

    post("api/auth/password-recovery/") {
        val a = state.accountByMobile(required("mobile").getValue("mobile"))
            ?: fail(404, "No account uses this mobile number.", code = "account_not_found")
        if (state.recoveries.any { it.accountId == a.id && it.status == "PENDING" })
            fail(400, "A recovery request for this account is already waiting for review.", code = "recovery_pending")
        val r = RecoveryRequest(state.nextId(), a.id, a.mobile, str("note")?.trim()?.ifEmpty { null }, state.now())
        state.recoveries += r
        state.audit("PASSWORD_RECOVERY_REQUESTED", a, "${a.name} asked for password recovery.", "recovery_request", r.id)
        ok(mapOf("id" to r.id, "status" to r.status, "created_at" to r.createdAt), "Your request was sent. An admin will review it.", 201)
    }

    post("api/auth/logout/") {
        me()
        state.tokens[token]?.revoked = true
        ok(null, "Logged out.")
    }
}
