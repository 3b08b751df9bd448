package com.example.hawk_wallet.data.repository

import android.content.ContentResolver
import android.net.Uri
import com.example.hawk_wallet.data.remote.api.PayoutMethodApi
import com.example.hawk_wallet.data.remote.model.PayoutMethodListItemDto
import com.example.hawk_wallet.ui.model.ProviderAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** SELL (payout) accounts through [PayoutMethodApi]; [contentResolver] reads the QR image an add sends. */
class PayoutMethodRepository(private val api: PayoutMethodApi, private val contentResolver: ContentResolver) {

    suspend fun list(): ApiResult<List<PayoutMethodListItemDto>> = safeApiCall { api.list() }.map { it.methods }

    /** Which providers are available for SELL, with the message for each unavailable one. */
    suspend fun availability(): ApiResult<ProviderAvailability> =
        safeApiCall { api.availability() }.map { it.methods.forFlow(FLOW_SELL) }

    /** [qrUri] is the content URI of the QR image; it goes up as the multipart part "qr_image". */
    suspend fun add(providerCode: String, upiId: String, label: String, qrUri: String): ApiResult<Unit> {
        val uri = Uri.parse(qrUri)
        val bytes = withContext(Dispatchers.IO) {
            runCatching { contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        } ?: return ApiResult.Error("We couldn't read that image. Please choose it again.")
        val qr = MultipartBody.Part.createFormData(
            "qr_image", uri.lastPathSegment ?: "qr", bytes.toRequestBody(contentResolver.getType(uri)?.toMediaTypeOrNull()),
        )
        return safeApiCall { api.add(providerCode.toRequestBody(), upiId.toRequestBody(), label.toRequestBody(), qr) }.map { }
    }

    suspend fun setDefault(id: Long): ApiResult<Unit> = safeApiCall { api.setDefault(id) }.map { }

    suspend fun deactivate(id: Long): ApiResult<Unit> = safeApiCall { api.deactivate(id) }.map { }
}
