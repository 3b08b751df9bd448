/*
 * Retrofit service for the team summary and for paged lists of team members and commissions.
 */
package com.example.hawk_wallet.data.remote.api

import com.example.hawk_wallet.data.remote.model.ApiResponse
import com.example.hawk_wallet.data.remote.model.CommissionListData
import com.example.hawk_wallet.data.remote.model.TeamMembersData
import com.example.hawk_wallet.data.remote.model.TeamSummaryData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface TeamApi {
    @GET("api/team/summary/")
    suspend fun summary(): Response<ApiResponse<TeamSummaryData>>

    /** A null level lists every level. */
    @GET("api/team/members/")
    suspend fun members(
        @Query("level") level: Int?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Response<ApiResponse<TeamMembersData>>

    /**
     * Like members, paging is required here, but this list has no level filter.
     */
    @GET("api/team/commissions/")
    suspend fun commissions(@Query("page") page: Int, @Query("page_size") pageSize: Int): Response<ApiResponse<CommissionListData>>
}
