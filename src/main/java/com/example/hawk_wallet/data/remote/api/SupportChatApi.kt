/*
 * Declares the Retrofit endpoints for support chat from both sides. A member works through
 * api/support/conversation/ paths that carry no conversation id. Admins address conversations by
 * string id and members by numeric user id under api/admin/support/. Both sides page messages by
 * cursor, send text as JSON or a file as multipart, mark messages read and download attachments as
 * raw bodies. Admins can also search members, open a conversation with a first text message, and
 * close a conversation.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.AdminChatMemberDto
import com.example.hawk_wallet.data.remote.model.AdminChatMemberListData
import com.example.hawk_wallet.data.remote.model.AdminConversationDto
import com.example.hawk_wallet.data.remote.model.AdminConversationListData
import com.example.hawk_wallet.data.remote.model.AdminMessageDto
import com.example.hawk_wallet.data.remote.model.AdminMessagePageData
import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.MarkSupportReadRequest
import com.example.hawk_wallet.data.remote.model.MemberConversationData
import com.example.hawk_wallet.data.remote.model.MemberMessageDto
import com.example.hawk_wallet.data.remote.model.MemberMessagePageData
import com.example.hawk_wallet.data.remote.model.SendSupportTextRequest
import com.example.hawk_wallet.data.remote.model.StartAdminConversationData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface SupportChatApi {
    /**
     * The GET reads the member's conversation, and the POST to the same path starts one. Both
     * return MemberConversationData.
     */
    @GET("api/support/conversation/")
    suspend fun memberConversation(): Response<ApiResponse<MemberConversationData>>

    @POST("api/support/conversation/")
    suspend fun startConversation(): Response<ApiResponse<MemberConversationData>>

    /**
     * before and after are string cursors and limit caps the page size. Null values are left out
     * of the query, so a call with no arguments asks for the server's default page.
     */
    @GET("api/support/conversation/messages/")
    suspend fun memberMessages(
        @Query("before") before: String? = null,
        @Query("after") after: String? = null,
        @Query("limit") limit: Int? = null,
    ): Response<ApiResponse<MemberMessagePageData>>

    @POST("api/support/conversation/messages/")
    suspend fun sendMemberText(
        @Body request: SendSupportTextRequest,
    ): Response<ApiResponse<MemberMessageDto>>

    /**
     * type and caption go as plain RequestBody parts beside the file part. caption is not
     * nullable, so a caller with no caption still has to supply a body.
     */
    @Multipart
    @POST("api/support/conversation/attachments/")
    suspend fun sendMemberAttachment(
        @Part("type") type: RequestBody,
        @Part("caption") caption: RequestBody,
        @Part file: MultipartBody.Part,
    ): Response<ApiResponse<MemberMessageDto>>

    @POST("api/support/conversation/read/")
    suspend fun markMemberRead(
        @Body request: MarkSupportReadRequest,
    ): Response<ApiResponse<MemberConversationData>>

    /**
     * This returns the raw ResponseBody instead of the JSON envelope, so the caller reads the
     * bytes itself. The path id is a message id.
     */
    @GET("api/support/attachments/{id}/")
    suspend fun memberAttachment(@Path("id") messageId: String): Response<ResponseBody>

    @GET("api/admin/support/conversations/")
    suspend fun adminConversations(
        @Query("status") status: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
    ): Response<ApiResponse<AdminConversationListData>>

    @GET("api/admin/support/members/")
    suspend fun chatMembers(
        @Query("search") search: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
    ): Response<ApiResponse<AdminChatMemberListData>>

    @GET("api/admin/support/members/{id}/")
    suspend fun chatMember(@Path("id") userId: Long): Response<ApiResponse<AdminChatMemberDto>>

    /**
     * Starting an admin conversation sends the first text in the same request and returns
     * StartAdminConversationData.
     */
    @POST("api/admin/support/members/{id}/conversation/")
    suspend fun startAdminConversation(
        @Path("id") userId: Long,
        @Body request: SendSupportTextRequest,
    ): Response<ApiResponse<StartAdminConversationData>>

    @GET("api/admin/support/conversations/{id}/")
    suspend fun adminConversation(@Path("id") conversationId: String): Response<ApiResponse<AdminConversationDto>>

    /**
     * These are the same cursor parameters as memberMessages, scoped to one conversation by its
     * id.
     */
    @GET("api/admin/support/conversations/{id}/messages/")
    suspend fun adminMessages(
        @Path("id") conversationId: String,
        @Query("before") before: String? = null,
        @Query("after") after: String? = null,
        @Query("limit") limit: Int? = null,
    ): Response<ApiResponse<AdminMessagePageData>>

    @POST("api/admin/support/conversations/{id}/messages/")
    suspend fun sendAdminText(
        @Path("id") conversationId: String,
        @Body request: SendSupportTextRequest,
    ): Response<ApiResponse<AdminMessageDto>>

    @Multipart
    @POST("api/admin/support/conversations/{id}/attachments/")
    suspend fun sendAdminAttachment(
        @Path("id") conversationId: String,
        @Part("type") type: RequestBody,
        @Part("caption") caption: RequestBody,
        @Part file: MultipartBody.Part,
    ): Response<ApiResponse<AdminMessageDto>>

    @POST("api/admin/support/conversations/{id}/read/")
    suspend fun markAdminRead(
        @Path("id") conversationId: String,
        @Body request: MarkSupportReadRequest,
    ): Response<ApiResponse<AdminConversationDto>>

    @POST("api/admin/support/conversations/{id}/close/")
    suspend fun closeConversation(@Path("id") conversationId: String): Response<ApiResponse<AdminConversationDto>>

    /**
     * Like memberAttachment, this returns raw bytes looked up by message id.
     */
    @GET("api/admin/support/attachments/{id}/")
    suspend fun adminAttachment(@Path("id") messageId: String): Response<ResponseBody>
}
