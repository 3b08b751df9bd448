package com.example.hawk_wallet.data.repository

import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/** Like [safeApiCall] for endpoints that answer raw bytes on success and the JSON envelope on failure. */
suspend fun safeBytesCall(call: suspend () -> Response<ResponseBody>): ApiResult<ByteArray> = try {
    val response = call()
    if (response.isSuccessful) ApiResult.Success(response.body()?.bytes() ?: ByteArray(0), "")
    else safeApiCall<Nothing> { Response.error(response.code(), response.errorBody()!!) }
} catch (e: IOException) {
    ApiResult.Error(NETWORK_ERROR_MESSAGE)
}
