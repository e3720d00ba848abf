package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Only message is nullable; success is a non-null Boolean.
 */
data class BasicResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?
)
