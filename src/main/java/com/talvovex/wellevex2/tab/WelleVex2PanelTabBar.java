/*
 * Pill-shaped horizontal strip of tab item views, one per item, that keeps the selected tab as the
 * child views' selected state rather than in a field. A debounced click or selectItem updates this
 * bar and, if set, a linked bar, and the listener hears either a change or a reselect. The bar
 * listens for theme change events on the event bus and repaints its background.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.PanelTabSelectListener;
import com.ucweb.common.util.msg.NotificationDef;
import com.alrivik.ui.resource.ResourceUtil;
import app.lookup.ActionHandler;
import app.event.EventBus;
import app.event.EventListener;
import app.ui.view.DebouncedClickListenerBase;
import search.aipicvideo.MellaZoVideoItem;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class WelleVex2PanelTabBar extends FrameLayout implements EventListener {

    /**
     * Inner row that holds the tab views and carries the rounded background; child index equals
     * item position.
     */
    private LinearLayout container;
    private FrameLayout.LayoutParams containerParams;

    // 存储所有的子Tab View
    private List<WelleVex2TabItemView> tabViews = new ArrayList<>();

    private List<MellaZoVideoItem> items = new ArrayList<>();

    /**
     * 联动的Tab Bar
     */
    @Nullable
    private WelleVex2PanelTabBar linkageTabBar;

    /**
     * Tab Bar 的高度
     */
    private static final int TAB_HEIGHT = DimenUtil.dpToPx(28);

    /**
     * Tab Bar的Padding
     */
    private static final int TAB_PADDING = DimenUtil.dpToPx(2);

    private TabSelectedListener tabSelectedListener;

    /**
     * Host handed to WelleVexHelper.getSubPanel when a tab click is reported.
     */
    private ActionHandler host;

    public WelleVex2PanelTabBar(@NonNull Context context, ActionHandler host) {
        super(context);
        this.host = host;

        container = new LinearLayout(getContext());
        container.setClickable(true);
        container.setPadding(TAB_PADDING, TAB_PADDING, TAB_PADDING, TAB_PADDING);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        containerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(container, containerParams);

        // Theme events arrive in onEvent, which re-runs applyBackground so the color is read
        // again.
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        applyBackground();
    }

    /**
     * 应用背景
     */
    private void applyBackground() {
        // Radius is half the container height, giving fully round ends: with 2dp padding and a
        // 28dp tab, (2*2+28)/2 = 16dp, in pixels.
        container.setBackground(ResourceUtil.createRoundedDrawable(
                (TAB_PADDING * 2 + TAB_HEIGHT) / 2,
                (TAB_PADDING * 2 + TAB_HEIGHT) / 2,
                (TAB_PADDING * 2 + TAB_HEIGHT) / 2,
                (TAB_PADDING * 2 + TAB_HEIGHT) / 2,
                ResourceUtil.getColor("Default_Black5")
        ));
    }

    /**
     * Rebuilds every tab from scratch; a null list clears the bar and is stored, so getItems then
     * returns null.
     */
    public void setItems(List<MellaZoVideoItem> items) {
        container.removeAllViews();
        tabViews.clear();
        this.items = items;

        if (items == null) {
            return;
        }
        final int size = items.size();

        for (int i = 0; i < size; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            final MellaZoVideoItem item = items.get(i);
            WelleVex2TabItemView tabView = new WelleVex2TabItemView(getContext());
            tabView.bind(i, item);

            final int minWidth = DimenUtil.dpToPx(60);
            tabView.setMinWidth(minWidth);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    TAB_HEIGHT);

            // Gaps between neighbours come out to 2dp: the first tab has only a right margin, the
            // last only a left, middle tabs both. With one item only the first branch runs.
            if (i == 0) {
                lp.rightMargin = DimenUtil.dpToPx(1f);
            } else if (i == size - 1) {
                lp.leftMargin = DimenUtil.dpToPx(1f);
            } else {
                lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(1f);
            }
            container.addView(tabView, lp);
            tabViews.add(tabView);

            tabView.setOnClickListener(new DebouncedClickListenerBase(true, 0L) {
                @Override
                public void onDebouncedClick(View v) {
                    // A click passes true, so tapping the already-selected tab reaches
                    // onTabReselected.
                    selectItem(position, true);
                    PanelStatReporter.reportTabClick(WelleVexHelper.getSubPanel(host), item);
                }
            });
        }
    }

    public LinearLayout getLayout() {
        return container;
    }

    public List<MellaZoVideoItem> getItems() {
        return items;
    }

    /**
     * The linked bar gets updateSelection, not selectItem, so the update does not bounce back to
     * this bar.
     */
    public void selectItem(int position, boolean reselectOrNot) {
        updateSelection(position, reselectOrNot);
        final WelleVex2PanelTabBar anotherBar = linkageTabBar;
        if (anotherBar != null) {
            anotherBar.updateSelection(position, reselectOrNot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 隐藏或全透明时不响应触摸
        if (getAlpha() == 0 || getVisibility() != VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Marks only the child at position as selected; an out-of-range position leaves every child
     * unselected.
     */
    public void updateSelection(int position, boolean reselectOrNot) {
        // Read before the loop changes the selected states. With nothing selected it reads 0, so a
        // first selection of 0 goes to the reselect branch and fires only when reselectOrNot is
        // true.
        final int prev = getCurrentItem();
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            child.setSelected(i == position);
        }

        if (prev != position) {
            if (tabSelectedListener != null) {
                ((PanelTabSelectListener) tabSelectedListener).onTabSelected(position);
            }
        } else {
            if (reselectOrNot) {
                if (tabSelectedListener != null) {
                    ((PanelTabSelectListener) tabSelectedListener).onTabReselected(position);
                }
            }
        }
    }

    /**
     * Height of one tab row plus the container's padding and margins and this view's padding: with
     * zero margins and own padding, 2dp + 28dp + 2dp = 32dp.
     */
    public int getDefaultHeight() {
        int h = container.getPaddingTop() + TAB_HEIGHT + container.getPaddingBottom() + containerParams.topMargin
                + containerParams.bottomMargin;
        h += getPaddingTop() + getPaddingBottom();
        return h;
    }

    /**
     * Index of the first selected child; returns 0 when none is selected or the bar is empty.
     */
    public int getCurrentItem() {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            if (child.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onEvent(@NonNull String id, @Nullable Object param) {
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(id)) {
            applyBackground();
        }
    }

    /**
     * Pass null to unlink; the link is one-way unless the other bar is also given this bar.
     */
    public void setLinkageTabBar(WelleVex2PanelTabBar linkageTabBar) {
        this.linkageTabBar = linkageTabBar;
    }

    // === 接口定义 ===

    public interface TabSelectedListener {
        void onTabSelected(int index);

        void onTabReselected(int index);
    }

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

}
