package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.AdminOrderApi

class AdminOrderRepository(private val api: AdminOrderApi)
