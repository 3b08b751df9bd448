package com.example.hawk_wallet.data.remote.api

interface AdminOrderApi
