/*
 * Checks SessionManager against the Robolectric application context. A saved session is read back
 * by a fresh instance and clear() wipes it. onUnauthorized() raises the sessionExpired signal only
 * once a token exists. Each test builds managers over the same context, so a second instance acts
 * as the app after a restart and sees whatever the first one wrote.
 */
package com.example.hawk_wallet.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun savedSessionFlowsAndSurvivesRestartUntilCleared() = runBlocking {
        val session = SessionManager(context)
        // The same flow object comes back on each call, so every collector reads one shared
        // source.
        assertSame(session.isLoggedInFlow(), session.isLoggedInFlow())
        assertFalse(session.isLoggedInFlow().first())

        session.saveSession("tok-1", "ADMIN", "Asha")
        // A new instance over the same context plays the app after a restart; it can only see the
        // session if saveSession persisted it.
        val restarted = SessionManager(context)

        assertTrue(restarted.isLoggedInFlow().first())
        assertEquals("ADMIN", restarted.roleFlow.first())
        assertEquals("Asha", restarted.userNameFlow.first())
        assertEquals("tok-1", restarted.token)

        restarted.clear()
        assertFalse(restarted.isLoggedInFlow().first())
        assertNull(restarted.roleFlow.first())
        assertFalse(SessionManager(context).isLoggedInFlow().first())
    }

    @Test
    fun unauthorizedExpiresOnlyASignedInSessionAndReachesBothCollectors() = runBlocking {
        val session = SessionManager(context)
        // With no saved token the call does not mark anything as expired.
        session.onUnauthorized()
        assertFalse(session.hasExpiredSession())

        session.saveSession("tok-1", "MEMBER", "Asha")
        // UNDISPATCHED runs both collectors up to their first suspension before onUnauthorized is
        // called, so neither can miss the emission; the 5 s timeout turns a missed one into a
        // failure.
        val first = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { session.sessionExpired.first() } }
        val second = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { session.sessionExpired.first() } }
        session.onUnauthorized()
        first.await()
        second.await()
        assertTrue(session.hasExpiredSession())

        // handleSessionExpired drops the expired flag and also signs out, leaving no token.
        session.handleSessionExpired()
        assertFalse(session.hasExpiredSession())
        assertFalse(session.isLoggedInFlow().first())
        assertNull(session.token)
    }
}
