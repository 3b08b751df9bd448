package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminDashboardApi

class AdminDashboardRepository(private val api: AdminDashboardApi)
