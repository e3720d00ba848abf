package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable. Numbers arrive as strings, and the withdraw times are "HH:mm".
 */
data class SettingsData(
    @SerializedName("share_link") val shareLink: String?,
    @SerializedName("min_deposit") val minDeposit: String?,
    @SerializedName("max_deposit") val maxDeposit: String?,
    @SerializedName("min_withdraw") val minWithdraw: String?,
    @SerializedName("max_withdraw") val maxWithdraw: String?,
    @SerializedName("min_transfer") val minTransfer: String?,
    @SerializedName("max_transfer") val maxTransfer: String?,
    @SerializedName("min_bid") val minBid: String?,
    @SerializedName("max_bid") val maxBid: String?,
    @SerializedName("welcome_bonus") val welcomeBonus: String?,
    @SerializedName("withdraw_open_time") val withdrawOpenTime: String?,
    @SerializedName("withdraw_close_time") val withdrawCloseTime: String?,
    @SerializedName("website") val website: String?,
    @SerializedName("coverage") val coverage: CoverageLimits?,
    /** The Starline result-history page (MainStarlineActivity passes it on as div_url). */
    @SerializedName("result_list_sub_url") val resultListSubUrl: String? = null
)
