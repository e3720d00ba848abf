/*
 * Gson-mapped integer limits, one for each JSON key. Each limit is nullable, so an absent key
 * gives null, which callers can tell apart from a zero limit.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class CoverageLimits(
    @SerializedName("single_digit") val singleDigit: Int?,
    @SerializedName("jodi") val jodi: Int?,
    @SerializedName("single_panna") val singlePanna: Int?,
    @SerializedName("double_panna") val doublePanna: Int?,
    @SerializedName("triple_panna") val triplePanna: Int?,
    @SerializedName("half_sangam") val halfSangam: Int?,
    @SerializedName("full_sangam") val fullSangam: Int?,
    @SerializedName("max_total_stake_per_market") val maxTotalStakePerMarket: Int?
)
