package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Sent as the login body. firebaseToken is null when no token was stored.
 */
data class LoginRequest(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("password") val password: String,
    @SerializedName("firebase_token") val firebaseToken: String?
)
