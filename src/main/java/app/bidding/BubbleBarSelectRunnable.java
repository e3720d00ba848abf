/*
 * Deferred task that selects a tab in a bubble bottom bar, passing the new index, the previous
 * index and false.
 */
package app.bidding;

import com.vellanix.ui.BubbleBottomBar;

public final class BubbleBarSelectRunnable implements Runnable {
    public final BubbleBottomBar bar;
    public final int index;
    /**
     * Both indexes are captured when the task is built, so the selection applied does not depend
     * on the bar's state at run time.
     */
    public final int previousIndex;

    public BubbleBarSelectRunnable(BubbleBottomBar bubbleBottomBar, int index, int previousIndex) {
        this.bar = bubbleBottomBar;
        this.index = index;
        this.previousIndex = previousIndex;
    }

    @Override
    public final void run() {
        BubbleBottomBar bubbleBottomBar = this.bar;
        bubbleBottomBar.selectItem(this.index, this.previousIndex, false);
    }
}
