/*
 * Click listener whose handler has an empty body, so clicks on its view have no effect.
 */
package app.bidding;

import android.view.View;

public final class HomeClickListener implements View.OnClickListener {
    public HomeClickListener() {
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored.
    }
}
