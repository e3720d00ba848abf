/*
 * Drives the press feel and the selection of one tab in a BubbleBottomBar; each tab gets its own
 * listener holding its index and item. A down event shrinks the tab, and also shrinks the shared
 * icon if this tab is the selected one. An up or cancel event springs both back to full size. Only
 * an up on a tab other than the current one can change the selection, and only if the bar's
 * idHandler allows it. Every event is consumed.
 */
package app.bidding;

import android.view.MotionEvent;
import android.view.View;

import com.vellanix.ui.BubbleBottomBar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BubbleTabTouchListener implements android.view.View.OnTouchListener {
    public final BubbleBottomBar bar;

    public final BubbleBottomBar.Item item;

    public final int index;

    public BubbleTabTouchListener(BubbleBottomBar bar, int index, BubbleBottomBar.Item item) {
        this.bar = bar;
        this.index = index;
        this.item = item;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        final BubbleBottomBar bar = this.bar;
        final int tapIndex = index;
        final BubbleBottomBar.Item item = this.item;
        Intrinsics.checkNotNullParameter(bar, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Cancelling first stops any running scale animation on this view, so the press
                // animation starts from the current scale instead of competing with the old one.
                v.animate().cancel();
                v.animate()
                        .scaleX(0.82f)
                        .scaleY(0.82f)
                        .setDuration(150L)
                        .setInterpolator(bar.pressInterpolator)
                        .start();
                // The shared icon belongs to the selected tab, so it is squeezed only when the
                // pressed tab is that tab.
                if (bar.selectedIndex == tapIndex) {
                    bar.iconView.animate().cancel();
                    bar.iconView.animate()
                            .scaleX(0.92f)
                            .scaleY(0.92f)
                            .setDuration(150L)
                            .setInterpolator(bar.pressInterpolator)
                            .start();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                final View view = v;
                view.animate().cancel();
                view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500L)
                        .setInterpolator(bar.releaseInterpolator)
                        .start();
                bar.iconView.animate().cancel();
                bar.iconView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500L)
                        .setInterpolator(bar.releaseInterpolator)
                        .start();
                // With no handler set, selection is allowed by default. Otherwise the item id is
                // boxed and the handler's Boolean decides. The handler runs on every up, even on
                // the tab that is already selected.
                Function1 handler = bar.idHandler;
                boolean allow = handler != null
                        ? (Boolean) handler.invoke(Integer.valueOf(item.id))
                        : true;
                // Tapping the current tab gives no haptic feedback and no reselection. Haptic
                // errors are swallowed so they cannot stop the selection that follows.
                if (tapIndex != bar.selectedIndex) {
                    try {
                        view.performHapticFeedback(4);
                    } catch (Exception ignored) {}
                    if (allow) {
                        // When the handler refuses, the release animation and performClick still
                        // run, but selectedIndex stays unchanged.
                        bar.selectItem(tapIndex, true);
                    }
                }
                // performClick runs on every up, whatever the handler decided, so click listeners
                // and accessibility stay in step with the touch that was consumed.
                view.performClick();
                return true;
            }
            // Cancel restores both scales like up does, but it never calls the handler or changes
            // the selection.
            case MotionEvent.ACTION_CANCEL: {
                View tab = v;
                tab.animate().cancel();
                tab.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500L)
                        .setInterpolator(bar.releaseInterpolator)
                        .start();
                bar.iconView.animate().cancel();
                bar.iconView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500L)
                        .setInterpolator(bar.releaseInterpolator)
                        .start();
                return true;
            }
            default:
                // Move and other actions are consumed too, so the rest of the gesture keeps
                // arriving at this view.
                return true;
        }
    }
}
