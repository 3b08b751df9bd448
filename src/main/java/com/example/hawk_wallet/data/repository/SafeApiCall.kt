package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

const val NETWORK_ERROR_MESSAGE = "Could not reach the server. Check your connection and try again."

private val gson = Gson()

/**
 * Maps a Retrofit call answering in the [ApiResponse] envelope to [ApiResult]. HTTP 401 is also
 * reported to the session by the client's interceptor (see ApiClient).
 */
suspend fun <T> safeApiCall(call: suspend () -> Response<ApiResponse<T>>): ApiResult<T> = try {
    val response = call()
    val body = response.body() ?: response.errorBody()?.let { error ->
        runCatching { gson.fromJson(error.charStream(), ApiResponse::class.java) }.getOrNull()
    }
    if (response.isSuccessful && body?.success == true) {
        @Suppress("UNCHECKED_CAST")
        ApiResult.Success(body.data as T, body.message.orEmpty())
    } else {
        val errors = body?.errors.orEmpty()
        val code = body?.code ?: errors["code"]?.firstOrNull()
        ApiResult.Error(
            message = body?.message?.takeIf { it.isNotBlank() } ?: "Request failed (HTTP ${response.code()})",
            statusCode = response.code(),
            fieldErrors = if (code == null) errors else errors + ("code" to listOf(code)),
            code = code,
        )
    }
} catch (e: IOException) {
    ApiResult.Error(NETWORK_ERROR_MESSAGE)
} catch (e: JsonParseException) {
    ApiResult.Error("Unexpected answer from the server.")
}

/** For endpoints answering raw bytes: success is the body itself, while errors still come in the [ApiResponse] envelope. */
suspend fun safeBytesCall(call: suspend () -> Response<ResponseBody>): ApiResult<ByteArray> = safeApiCall {
    val response = call()
    if (response.isSuccessful) Response.success(ApiResponse(true, "", response.body()?.bytes() ?: ByteArray(0), null, null))
    else Response.error(response.errorBody()!!, response.raw())
}
