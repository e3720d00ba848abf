package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The rates list may be null.
 */
data class GameRatesData(
    @SerializedName("rates") val rates: List<GameRateItem>?
)
