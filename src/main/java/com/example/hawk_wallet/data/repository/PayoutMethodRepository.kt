package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.PayoutMethodApi

class PayoutMethodRepository(private val api: PayoutMethodApi)
