package com.example.hawk_wallet.data.repository

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** A file picked for a support chat; [type] is the API's attachment type, "IMAGE" or "FILE". */
class SupportUpload(val fileName: String, val mimeType: String, val bytes: ByteArray) {
    val type: String get() = if (mimeType.startsWith("image/")) "IMAGE" else "FILE"

    fun part(): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", fileName, bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
}
