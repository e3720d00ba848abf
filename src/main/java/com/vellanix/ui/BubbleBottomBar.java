package com.vellanix.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bidding.BubbleBarAnimationListener;
import app.bidding.BubbleBarSelectRunnable;
import app.bidding.BubbleScaleResetListener;
import app.bidding.BubbleTabTouchListener;
import kotlin.jvm.functions.Function1;

/**
 * Bottom bar of tabs whose selected tab is marked by a round bubble carrying the tab's icon.
 * Selecting another tab slides the bubble over with a squash and stretch
 * (BubbleBarAnimationListener, BubbleScaleResetListener); each tab takes its touches through
 * BubbleTabTouchListener, which asks the item-selected listener before it moves the selection.
 */
public final class BubbleBottomBar extends FrameLayout {


    /** One tab: the id given to the item-selected listener, its icon and its label. */
    public static final class Item {
        public final int id;
        public final int iconRes;
        public final String label;

        public Item(int id, int iconRes, String label) {
            this.id = id;
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    private static final int ACCENT_COLOR = 0xFF8E0038;
    private static final int IDLE_COLOR = 0xFF7A7A7A;

    public final Interpolator pressInterpolator = new DecelerateInterpolator();
    public final Interpolator releaseInterpolator = new OvershootInterpolator(3f);

    /** The round highlight that moves to the selected tab. */
    public final View bubbleView;
    /** The selected tab's icon, drawn over the bubble and moved with it. */
    public final ImageView iconView;
    /** Where the bubble rests, in this bar's coordinates; the next move starts here. */
    public float posX;
    public float posY;
    /** The running move, or null. */
    public Animator currentAnimator;
    /** Index of the selected item, -1 before any is selected. */
    public int selectedIndex = -1;
    /** Called with an item id when its tab is released; false keeps the current selection. */
    public Function1 idHandler;

    private final List<Item> items = new ArrayList<>();
    private final List<ImageView> tabIcons = new ArrayList<>();
    private final List<TextView> tabLabels = new ArrayList<>();
    private final LinearLayout tabsContainer;
    private final int bubbleSize;

    public BubbleBottomBar(Context context) {
        this(context, null);
    }

    public BubbleBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All bubble geometry uses this 40dp size.
        bubbleSize = dp(40);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ACCENT_COLOR);
        bubbleView = new View(context);
        bubbleView.setBackground(circle);
        bubbleView.setElevation(dp(4));
        // Both views stay hidden until a tab is selected and the bar is laid out.
        bubbleView.setVisibility(INVISIBLE);
        addView(bubbleView, new LayoutParams(bubbleSize, bubbleSize));

        iconView = new ImageView(context);
        // 9dp padding on each side leaves a 22dp icon inside the 40dp bubble.
        iconView.setPadding(dp(9), dp(9), dp(9), dp(9));
        iconView.setColorFilter(Color.WHITE);
        iconView.setElevation(dp(4));
        iconView.setVisibility(INVISIBLE);
        // Added after the bubble with the same elevation, so the icon draws on top of it.
        addView(iconView, new LayoutParams(bubbleSize, bubbleSize));
    }

    /** Replaces the tabs with the given items. */
    public void setItems(List<Item> newItems) {
        items.clear();
        items.addAll(newItems);
        setup();
    }

    /** Builds one tab per item and puts the bubble on the selected one. */
    public void setup() {
        tabsContainer.removeAllViews();
        tabIcons.clear();
        tabLabels.clear();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setPadding(0, dp(8), 0, 0);
            tab.setClickable(true);
            tab.setContentDescription(item.label);

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            tab.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            label.setMaxLines(1);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = dp(4);
            tab.addView(label, labelParams);

            // The listener gets both index and item so it can ask idHandler with the id and then
            // select by index.
            tab.setOnTouchListener(new BubbleTabTouchListener(this, i, item));
            // Zero width with weight 1 gives every tab an equal share of the bar.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabIcons.add(icon);
            tabLabels.add(label);
        }
        // The index is kept, not the id, so after new items the tab now at that index is selected.
        if (selectedIndex >= items.size()) selectedIndex = -1;
        refresh();
    }

    public void setOnItemSelectedListener(Function1 listener) {
        idHandler = listener;
    }

    /** Selects the item with this id without animation and without calling the listener. */
    public void setSelectedItemId(int itemId) {
        setSelectedItemId(itemId, false, false);
    }

    /**
     * Selects the item with this id without calling the listener. With force, an item that is
     * already selected has its bubble put in place again.
     */
    public void setSelectedItemId(int itemId, boolean animate, boolean force) {
        int index = indexOfId(itemId);
        // An unknown id is ignored and the selection stays.
        if (index < 0 || (index == selectedIndex && !force)) return;
        selectItem(index, selectedIndex, animate);
    }

    /** Re-applies the selection once the bar has been laid out. */
    public void refresh() {
        applyTabStates();
        // Posted so it runs after layout, when tabs have sizes; equal indices place the bubble
        // without a slide.
        if (selectedIndex >= 0) post(new BubbleBarSelectRunnable(this, selectedIndex, selectedIndex));
    }

    public void selectItem(int index, boolean animate) {
        selectItem(index, selectedIndex, animate);
    }

    /** Moves the selection from previousIndex to index, sliding the bubble when animate is set. */
    public void selectItem(int index, int previousIndex, boolean animate) {
        // An out-of-range index leaves the selection unchanged.
        if (index < 0 || index >= items.size()) return;
        Animator running = currentAnimator;
        if (running != null) {
            // cancel() also ends the move, whose end listener stores the old target; the next move
            // starts from where the bubble stopped instead.
            float stopX = bubbleView.getX();
            float stopY = bubbleView.getY();
            running.cancel();
            posX = stopX;
            posY = stopY;
        }
        selectedIndex = index;
        applyTabStates();
        iconView.setImageResource(items.get(index).iconRes);
        // Before the first layout the tabs have no position; onLayout places the bubble then.
        if (tabsContainer.getChildAt(index).getWidth() == 0) return;

        float targetX = bubbleX(index);
        float targetY = bubbleY(index);
        bubbleView.setVisibility(VISIBLE);
        iconView.setVisibility(VISIBLE);
        // No previous tab, or the same tab, jumps straight to the target.
        if (!animate || previousIndex < 0 || previousIndex == index) {
            placeBubble(targetX, targetY);
            return;
        }
        ValueAnimator move = ValueAnimator.ofFloat(0f, 1f);
        move.setDuration(450L);
        move.setInterpolator(new DecelerateInterpolator(1.5f));
        move.addUpdateListener(new BubbleBarAnimationListener(this, posX, targetX, posY, targetY, 1.3f, 0.8f));
        // Each frame the icon follows the bubble's position.
        move.addUpdateListener(animation -> {
            iconView.setX(bubbleView.getX());
            iconView.setY(bubbleView.getY());
        });
        // On end the bubble rests at the target and its squash scale is undone.
        move.addListener(new BubbleScaleResetListener(this, targetX, targetY));
        // The icon pops from 60% with an overshoot over the same 450 ms as the slide.
        iconView.setScaleX(0.6f);
        iconView.setScaleY(0.6f);
        iconView.animate().scaleX(1f).scaleY(1f).setDuration(450L).setInterpolator(releaseInterpolator).start();
        currentAnimator = move;
        move.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only on a changed layout with no move running, so a layout pass never snaps a sliding
        // bubble.
        if (changed && selectedIndex >= 0 && currentAnimator == null) {
            bubbleView.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);
            placeBubble(bubbleX(selectedIndex), bubbleY(selectedIndex));
        }
    }

    private void placeBubble(float x, float y) {
        bubbleView.setX(x);
        bubbleView.setY(y);
        // Clears any squash left by a cancelled move.
        bubbleView.setScaleX(1f);
        bubbleView.setScaleY(1f);
        iconView.setX(x);
        iconView.setY(y);
        // The next slide starts from here.
        posX = x;
        posY = y;
    }

    /** The bubble's left edge when it is centred over the tab at index. */
    private float bubbleX(int index) {
        View tab = tabsContainer.getChildAt(index);
        // At 1x density a tab at left 120, 120 wide, with a 40px bubble gives 120 + 40 = 160.
        return tabsContainer.getLeft() + tab.getLeft() + (tab.getWidth() - bubbleSize) / 2f;
    }

    /** The bubble's top edge when it is centred on the icon of the tab at index. */
    private float bubbleY(int index) {
        View tab = tabsContainer.getChildAt(index);
        ImageView icon = tabIcons.get(index);
        // Adds the icon's offset inside its tab so the bubble centres on the icon, not the whole
        // tab.
        return tabsContainer.getTop() + tab.getTop() + icon.getTop() + (icon.getHeight() - bubbleSize) / 2f;
    }

    /** The selected tab hides its own icon under the bubble and shows its label in the accent. */
    private void applyTabStates() {
        for (int i = 0; i < tabIcons.size(); i++) {
            boolean selected = i == selectedIndex;
            tabIcons.get(i).setColorFilter(selected ? ACCENT_COLOR : IDLE_COLOR);
            // Alpha 0 hides the selected tab's own icon; the white copy over the bubble stands in
            // for it.
            tabIcons.get(i).setAlpha(selected ? 0f : 1f);
            TextView label = tabLabels.get(i);
            label.setTextColor(selected ? ACCENT_COLOR : IDLE_COLOR);
            label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // With no selection the bubble and its icon are hidden.
        if (selectedIndex < 0) {
            bubbleView.setVisibility(INVISIBLE);
            iconView.setVisibility(INVISIBLE);
        }
    }

    private int indexOfId(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == itemId) return i;
        }
        return -1;
    }

    private int dp(int value) {
        // Truncates to whole pixels: 40dp at density 2.625 is 105 px, 9dp is 23 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
