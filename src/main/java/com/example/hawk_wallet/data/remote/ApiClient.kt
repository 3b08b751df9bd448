/*
 * Builds one OkHttp client whose interceptor adds the bearer header when a token exists and
 * reports HTTP 401 responses to SessionManager. Retrofit sits on that client, using Gson and a
 * base URL that defaults to a string resource.
 */
package com.example.hawk_wallet.data.remote

import android.content.Context
import com.example.hawk_wallet.R
import com.example.hawk_wallet.data.local.SessionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the app's Retrofit services: bearer token on every call, HTTP 401 reported to the session. */
class ApiClient(
    context: Context,
    sessionManager: SessionManager,
    baseUrl: String = context.getString(R.string.api_base_url),
) {
    private val http = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = sessionManager.token
            val request = chain.request().newBuilder()
                .apply { if (token != null) header("Authorization", "Bearer $token") }
                .build()
            // The response is still returned to the caller unchanged; the 401 report is only a
            // side effect.
            chain.proceed(request).also { if (it.code == 401) sessionManager.onUnauthorized() }
        }
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * retrofit must stay public because a public inline function cannot touch private members.
     */
    inline fun <reified T> create(): T = retrofit.create(T::class.java)
}
