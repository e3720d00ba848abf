package app.bidding

import android.graphics.Color
import android.widget.TextView
import com.vellanix.ui.WinningActivity

/**
 * The My Bids status tabs (All, Bid Placed, Won, Lost): highlights the tapped tab, filters the
 * current section's list by its label and starts again from the first page.
 */
class TabClickHandler(private val activity: WinningActivity) : (TextView, String) -> Unit {

    override fun invoke(tab: TextView, label: String) {
        for (t in listOf(activity.tabAll, activity.tabPending, activity.tabWon, activity.tabLost)) {
            val selected = t === tab
            t.setBackgroundColor(if (selected) Color.parseColor("#8E0038") else Color.parseColor("#EEEEEE"))
            t.setTextColor(if (selected) Color.WHITE else Color.parseColor("#333333"))
        }
        activity.statusFilter = label
        activity.pageNumber = 1
        if (activity.isBidSection()) activity.applyBidFilter() else activity.applyWinFilter()
    }
}
