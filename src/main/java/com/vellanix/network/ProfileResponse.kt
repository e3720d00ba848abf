/*
 * The reply to get_profile.php; check success before reading the nullable data.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: ProfileData?
)
