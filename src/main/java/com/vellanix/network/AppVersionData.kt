package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The app version the server offers. versionCode and forceUpdate are non-null; the rest may be
 * null. apkUrl is the APK the update downloads.
 */
data class AppVersionData(
    @SerializedName("version_code") val versionCode: Int,
    @SerializedName("version_name") val versionName: String?,
    @SerializedName("apk_url") val apkUrl: String?,
    @SerializedName("force_update") val forceUpdate: Boolean,
    @SerializedName("message") val message: String?
)
