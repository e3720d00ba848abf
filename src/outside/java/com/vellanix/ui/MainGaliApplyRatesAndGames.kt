/*
 * Fills the three rate labels from the rates map. When the list uses GaliSlotAdapter, it stops the
 * shimmer placeholders and swaps in the games. The empty label and the list then swap visibility
 * depending on whether games is empty.
 */
package com.vellanix.ui

import android.view.View
import com.vellanix.network.Game

fun MainGaliApplyRatesAndGames(
    activity: MainGaliDisawarActivity,
    rates: Map<String, String>,
    games: List<Game>,
) {
    val galiActivity = activity

    // A key that is absent from rates sets the label text to null.
    galiActivity.tvRateSingleDigit.text = rates["single_digit"]
    galiActivity.tvRateJodi.text = rates["jodi"]
    galiActivity.tvRateJodiBulk.text = rates["jodi_bulk"]

    val adapter = galiActivity.rv.adapter
    // With any other adapter, the games are not shown and only visibility changes.
    if (adapter is MainGaliDisawarActivity.GaliSlotAdapter) {
        for (anim in adapter.shimmerAnimators) {
            anim.cancel()
        }
        adapter.shimmerAnimators.clear()
        adapter.showingShimmer = false
        adapter.items = games
        adapter.notifyDataSetChanged()
    }

    if (games.isEmpty()) {
        galiActivity.tvEmpty.visibility = View.VISIBLE
        galiActivity.rv.visibility = View.GONE
    } else {
        galiActivity.tvEmpty.visibility = View.GONE
        galiActivity.rv.visibility = View.VISIBLE
    }
}
