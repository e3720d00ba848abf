package com.vellanix.ui

/**
 * Delete action of a full sangam bid row: removes the bid at the given position and refreshes the
 * list and the totals.
 */
class FullSangamRemoveBid(private val activity: FullSangamActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // position must be a valid index into bids; removeAt throws otherwise.
        activity.bids.removeAt(position)
        // The whole list is redrawn because the positions of every later row shift down by one.
        activity.bidsAdapter.notifyDataSetChanged()
        activity.updateTotals()
    }
}
