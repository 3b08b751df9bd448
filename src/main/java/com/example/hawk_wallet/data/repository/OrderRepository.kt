package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.OrderApi

class OrderRepository(private val api: OrderApi)
