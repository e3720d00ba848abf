package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Returned by login and register; data is null when success is false.
 */
data class AuthResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: UserData?
)
