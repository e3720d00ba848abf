/*
 * Gson model of one market: its name, times, result and status, plus two flags derived from them.
 * isMarketHoliday checks the holiday flag and then the status text. isMarketDisabledByAdmin calls
 * it first, so every holiday also counts as disabled, as does an unavailable market or an
 * off-style status.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

import java.util.Locale

// Every parameter has a default, so Gson builds a Game through the no-argument constructor and a
// key the server leaves out keeps its default here.
data class Game(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("game_name") val gameName: String = "",
    @SerializedName("open_time") val openTime: String = "",
    @SerializedName("close_time") val closeTime: String = "",
    @SerializedName("is_available") val isAvailable: Boolean = true,
    @SerializedName("market_status") val marketStatus: String = "1",
    @SerializedName("is_holiday") val isHolidayFlag: Boolean? = null,
    @SerializedName("chart_url") val chartUrl: String? = null,
    @SerializedName("result") val result: GameResult? = null
) {
    val isMarketDisabledByAdmin: Boolean
        get() {
            if (isMarketHoliday) return true
            if (!isAvailable) return true
            // Trimming and lowercasing with Locale.ENGLISH makes matching independent of the
            // device locale, so " Closed " becomes "closed" and matches. The default "1" matches
            // no listed value.
            val statusText = marketStatus.trim().lowercase(Locale.ENGLISH)
            return statusText == "0" || statusText == "off" || statusText == "closed" || statusText == "inactive" || statusText == "false" || statusText == "disabled" || statusText == "disable" || statusText == "no"
        }

    val isMarketHoliday: Boolean
        get() {
            // Only an explicit true short-circuits; null or false falls through to the status
            // text, such as "2" or "Holiday".
            if (isHolidayFlag == true) return true
            val statusText = marketStatus.trim().lowercase(Locale.ENGLISH)
            return statusText == "2" || statusText == "holiday" || statusText == "holidays" || statusText == "holi"
        }
}
