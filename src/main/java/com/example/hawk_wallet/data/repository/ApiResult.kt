/*
 * Result type the repositories return: Success with the data and the server's message, or Error
 * with a message, an optional HTTP status and field errors.
 */
package com.example.hawk_wallet.data.repository

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T, val message: String) : ApiResult<T>()

    /** [code], [errorCode] and fieldErrors["code"] carry the same backend error code. */
    data class Error(
        val message: String,
        val statusCode: Int? = null,
        val fieldErrors: Map<String, List<String>> = emptyMap(),
        val code: String? = fieldErrors["code"]?.firstOrNull(),
    ) : ApiResult<Nothing>() {
        val errorCode: String? get() = code
    }

    /**
     * An Error passes through unchanged, so map only ever transforms Success data and keeps its
     * message.
     */
    inline fun <R> map(transform: (T) -> R): ApiResult<R> = when (this) {
        is Success -> Success(transform(data), message)
        is Error -> this
    }
}
