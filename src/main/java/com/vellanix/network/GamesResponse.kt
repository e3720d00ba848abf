package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * data is non-null, so the server must always send it with a games array.
 */
data class GamesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: GameData
)
