/*
 * Click handler for one row of the HalfSangamActivity bids list. On a click it passes the row
 * position it was built with to the adapter's delete callback, and the adapter decides how the row
 * is removed.
 */
package app.bidding;

import android.view.View;

import com.vellanix.ui.HalfSangamActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BidItemClickListener implements View.OnClickListener {
    public final HalfSangamActivity.BidsAdapter adapter;
    public final int position;

    public BidItemClickListener(HalfSangamActivity.BidsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        HalfSangamActivity.BidsAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.getOnDeleteClick().invoke(this.position);
    }
}
