// Backend stand-in (the app's own server can't be had): the signed-in user's own profile and password change.
// A changed password signs out every session of the account and answers a new one.
package stubs.backend

private fun invalid(field: String, message: String): Nothing =
    fail(400, "Please correct the highlighted fields.", mapOf(field to listOf(message)), "validation_error")

fun Router.profileEndpoints() {
    get("api/profile/") {
        val a = me()
        ok(mapOf("id" to a.id, "name" to a.name, "mobile_number" to a.mobile, "role" to a.role, "date_joined" to a.createdAt,
            "referral_code" to referralCode(a).takeIf { a.role == Role.MEMBER }))
    }

    post("api/profile/change-password/") {
        val a = me()
        val f = required("current_password", "new_password", "confirm_password")
        val new = f.getValue("new_password")
        if (f["current_password"] != a.password) fail(400, "Your current password is incorrect.",
            mapOf("current_password" to listOf("Current password is incorrect.")), "invalid_current_password")
        if (new.length < 6) invalid("new_password", "Use at least 6 characters.")
        if (new == a.password) invalid("new_password", "Choose a password different from the current one.")
        if (new != f["confirm_password"]) invalid("confirm_password", "Passwords do not match.")
        a.password = new
        state.revokeTokens(a.id)
        state.audit("PASSWORD_CHANGED", a, "${a.name} changed their password.", "account", a.id)
        ok(mapOf("token" to state.issueToken(a), "role" to a.role, "name" to a.name, "must_change_password" to false, "reset_token" to null),
            "Password changed.")
    }
}
