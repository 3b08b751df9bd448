package com.example.hawk_wallet.data.repository

import com.example.hawk_wallet.data.remote.api.TeamApi

class TeamRepository(private val api: TeamApi)
