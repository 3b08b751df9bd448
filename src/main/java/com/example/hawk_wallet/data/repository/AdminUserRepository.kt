package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminUserApi

class AdminUserRepository(private val api: AdminUserApi)
