/*
 * Runs safeApiCall over a Retrofit service that ApiClient builds against a MockWebServer, which
 * answers with scripted JSON envelopes. Each test checks how one outcome becomes an ApiResult. A
 * success envelope yields data and message. An error envelope yields message, status, field errors
 * and code, and a 401 also expires the stored session. A server that is down yields the network
 * error. setUp starts the server before ApiClient reads its URL, and tearDown shuts it down after
 * each test.
 */
package com.example.hawk_wallet.data.repository

import androidx.test.core.app.ApplicationProvider
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.remote.model.ApiResponse
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.http.GET

/**
 * A minimal type for the envelope's data field; data-class equality lets a whole success result be
 * compared with one assertEquals.
 */
private data class Probe(val value: String)

/**
 * A one-endpoint service, so the tests exercise only the shared call and envelope handling;
 * Retrofit resolves api/probe/ against the server's root URL.
 */
private interface ProbeApi {
    @GET("api/probe/")
    suspend fun probe(): Response<ApiResponse<Probe>>
}

/** safeApiCall over a real Retrofit from ApiClient against a scripted server. */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {
    private val server = MockWebServer()
    private lateinit var session: SessionManager
    private lateinit var api: ProbeApi

    @Before
    fun setUp() {
        server.start()
        session = SessionManager(ApplicationProvider.getApplicationContext())
        // The server must already be started, since server.url needs its port; the third argument
        // points ApiClient at it instead of the default address.
        api = ApiClient(ApplicationProvider.getApplicationContext(), session, server.url("/").toString()).create()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Queues one reply; queued replies answer requests one each, in order.
     */
    private fun answer(status: Int, json: String) = server.enqueue(MockResponse().setResponseCode(status).setBody(json))

    @Test
    fun successEnvelopeGivesDataAndMessage() = runBlocking {
        answer(200, """{"success":true,"message":"Loaded","data":{"value":"x"},"errors":null,"code":null}""")

        assertEquals(ApiResult.Success(Probe("x"), "Loaded"), safeApiCall { api.probe() })
    }

    @Test
    fun errorEnvelopeGivesMessageFieldErrorsAndOneCode() = runBlocking {
        answer(409, """{"success":false,"message":"Offer is gone","data":null,"errors":{"amount":["Too high"]},"code":"offer_gone"}""")

        val error = safeApiCall { api.probe() } as ApiResult.Error
        assertEquals("Offer is gone", error.message)
        assertEquals(409, error.statusCode)
        assertEquals(listOf("Too high"), error.fieldErrors["amount"])
        // The envelope's single code is exposed three ways: as code, as errorCode, and as a
        // one-item list under the "code" key of fieldErrors.
        assertEquals("offer_gone", error.code)
        assertEquals("offer_gone", error.errorCode)
        assertEquals(listOf("offer_gone"), error.fieldErrors["code"])
    }

    @Test
    fun http401SendsTokenAndExpiresTheSession() = runBlocking {
        session.saveSession("tok-1", "MEMBER", "Asha")
        answer(401, """{"success":false,"message":"Session expired","data":null,"errors":null,"code":"session_expired"}""")
        // The collector starts before the call so the expiry emission triggered inside safeApiCall
        // cannot be missed.
        val expired = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { session.sessionExpired.first() } }

        val error = safeApiCall { api.probe() } as ApiResult.Error

        expired.await()
        // The request carried the saved token as a Bearer header, which shows that the
        // ApiClient-built service attaches it.
        assertEquals("Bearer tok-1", server.takeRequest().getHeader("Authorization"))
        assertEquals(401, error.statusCode)
        assertEquals("session_expired", error.code)
        assertTrue(session.hasExpiredSession())
    }

    @Test
    fun networkFailureGivesNetworkError() = runBlocking {
        // With the server shut down the connection fails, so there is no HTTP status and
        // statusCode stays null.
        server.shutdown()

        val error = safeApiCall { api.probe() } as ApiResult.Error
        assertEquals(NETWORK_ERROR_MESSAGE, error.message)
        assertNull(error.statusCode)
    }
}
