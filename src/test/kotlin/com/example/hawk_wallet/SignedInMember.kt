package com.example.hawk_wallet

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.RunningBackend
import stubs.backend.StubBackend

/** Starts the backend stand-in and stores a seeded member's session before each test (MainActivity then opens signed in). */
class SignedInMember(private val mobile: String = "9000000003", private val password: String = "member123") : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var backend: RunningBackend
    val state get() = backend.state
    val client get() = ApiClient(context, SessionManager(context))

    override fun before() {
        backend = StubBackend.start(8080)
        signIn(mobile, password)
    }

    /** Stores the session of another seeded account (the next MainActivity opens as it). */
    fun signIn(mobile: String, password: String) {
        val login = runBlocking { AuthRepository(client.create()).login(mobile, password) }
        (login as ApiResult.Success).data.let { SessionManager(context).saveSession(it.token!!, it.role, it.name) }
    }

    override fun after() {
        backend.stop()
        SessionManager(context).clear()
    }
}

/** For view models outside compose: runs the main looper (where their calls resume) until [done] holds. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
