package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The user's account as the profile page shows it; joined_date is "yyyy-MM-dd" and status is
 * "Active" or "Inactive". Every field is nullable.
 */
data class ProfileData(
    @SerializedName("name") val name: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("joined_date") val joinedDate: String?,
    @SerializedName("status") val status: String?
)
