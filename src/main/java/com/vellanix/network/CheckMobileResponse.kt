/*
 * Gson-mapped reply to a mobile check, holding a success flag, an optional message and an optional
 * CheckMobileData payload.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class CheckMobileResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: CheckMobileData?
)
