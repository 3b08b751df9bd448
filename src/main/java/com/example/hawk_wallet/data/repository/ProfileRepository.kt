package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.ProfileApi

class ProfileRepository(private val api: ProfileApi)
