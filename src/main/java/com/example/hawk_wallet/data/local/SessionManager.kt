/*
 * Keeps the signed-in session in one MutableStateFlow that is seeded from SharedPreferences at
 * construction. saveSession and clear write the preferences and then replace the flow value.
 * Logged-in, role and name flows are derived from it and only emit when their own value changes.
 * The network layer calls onUnauthorized to set a flag and emit an event. The UI then calls
 * handleSessionExpired, which resets the flag and clears the session.
 */
package com.example.hawk_wallet.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The signed-in session (token, role, name), kept in SharedPreferences across restarts. */
class SessionManager(context: Context) {
    /**
     * Being a data class gives value equality, so setting an identical Session makes the StateFlow
     * emit nothing new.
     */
    private data class Session(val token: String?, val role: String?, val name: String?)

    private val prefs = context.getSharedPreferences("hawk_session", Context.MODE_PRIVATE)
    private val session = MutableStateFlow(
        Session(prefs.getString(TOKEN, null), prefs.getString(ROLE, null), prefs.getString(NAME, null)),
    )
    /**
     * tryEmit never suspends, so it can be called from OkHttp threads. With no collector the event
     * is dropped. With one undelivered event already buffered, a further emission is dropped too.
     */
    private val expiredEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val loggedIn = session.map { it.token != null }.distinctUntilChanged()

    @Volatile
    private var expired = false

    /**
     * Reads the current value on each call, so the interceptor always sees the latest saved or
     * cleared token.
     */
    val token: String? get() = session.value.token
    val roleFlow: Flow<String?> = session.map { it.role }.distinctUntilChanged()
    val userNameFlow: Flow<String?> = session.map { it.name }.distinctUntilChanged()

    /** Emits once per HTTP 401 seen while signed in; every collector gets each emission. */
    val sessionExpired: SharedFlow<Unit> = expiredEvents.asSharedFlow()

    fun isLoggedInFlow(): Flow<Boolean> = loggedIn

    fun saveSession(token: String, role: String, name: String) {
        prefs.edit().putString(TOKEN, token).putString(ROLE, role).putString(NAME, name).apply()
        // A new login drops any stale expiry flag left by an earlier 401.
        expired = false
        session.value = Session(token, role, name)
    }

    fun clear() {
        prefs.edit().clear().apply()
        session.value = Session(null, null, null)
    }

    /** Called by the network layer on HTTP 401. */
    fun onUnauthorized() {
        // A 401 while no token is stored is ignored, so no expiry event fires while signed out.
        if (token == null) return
        expired = true
        expiredEvents.tryEmit(Unit)
    }

    fun hasExpiredSession(): Boolean = expired

    fun handleSessionExpired() {
        expired = false
        // clear() nulls the token, so later 401 responses are ignored until the next saveSession.
        clear()
    }

    private companion object {
        const val TOKEN = "token"
        const val ROLE = "role"
        const val NAME = "name"
    }
}
