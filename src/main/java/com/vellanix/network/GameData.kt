/*
 * Gson wrapper holding the list of Game records under the "games" key.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class GameData(
    @SerializedName("games") val games: List<Game>
)
