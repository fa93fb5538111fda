/*
 * Shows function items in a horizontal RecyclerView strip with faded edges and reports an exposure
 * event the first time the "aiModel" item becomes visible. Setting data, clearing the selection
 * and setting the click listener all go to the adapter. Exposure checks run after a short delay
 * through scheduleReport, which setData, attaching, becoming visible and alpha reaching 1 all
 * call. The set of exposed keys is cleared when the widget is hidden, so the item is reported
 * again the next time it shows.
 */
package com.talvovex.wellevex2.tab.common.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.base.FadingEdgeLayout;

import app.lookup.ActionHandler;

import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVexFuncListWidget extends FadingEdgeLayout {

    private RecyclerView recyclerView;

    private WelleVexFuncAdapter adapter;
    private ActionHandler observer;
    private String panelType;
    /**
     * Holds the keys already counted as exposed during the current visible period.
     */
    private Map<String, Boolean> exposedItems = new HashMap<>();

    public WelleVexFuncListWidget(@NonNull Context context, String panelType, ActionHandler observer) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;
        int horizontalPadding = DimenUtil.dpToPx(10.f);
        setFadeEdges(false, true, false, true);
        setFadeSizes(0, horizontalPadding, 0, horizontalPadding);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setMinimumHeight(WelleVexFuncItemView.MIN_HEIGHT);
        addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With a fixed size and no item animator, changes to the strip are redrawn in place
        // without change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(null);
        adapter = new WelleVexFuncAdapter(panelType, observer);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new WelleVexFuncScrollListener(this));
    }

    /**
     * 上报曝光事件
     * 上报时如果已经曝光则不重复上报
     */
    static void reportVisibleItems(WelleVexFuncListWidget widget) {
        // Checks only the children that are currently laid out, so items scrolled far out of view
        // are not examined.
        RecyclerView.LayoutManager layoutManager = widget.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childView = layoutManager.getChildAt(i);
            int index = widget.recyclerView.getChildAdapterPosition(childView);
            // Skips children that have no adapter position, such as views that are being removed.
            if (index == RecyclerView.NO_POSITION) {
                continue;
            }
            // 可见判断
            int range = DimenUtil.dpToPx(10.f);
             // A child counts as visible when more than the 10dp range of it lies inside the
             // recycler's width. For example, with a 300px recycler, a 100px child and a 30px
             // range, the child's left edge must be above -70 and below 270.
             if (widget.recyclerView.getMeasuredWidth() > 0
                    && childView != null
                    && childView.isShown()
                    && childView.getMeasuredWidth() > 0
                    && childView.getLeft() > -childView.getMeasuredWidth() + range
                    && childView.getLeft() < widget.recyclerView.getMeasuredWidth() - range) {
                 WelleVexFuncItem item = widget.adapter.getItem(index);
                 // Every visible item is marked as exposed, but only the key "aiModel", matched
                 // without regard to case, sends a report.
                 if (item != null && !Boolean.TRUE.equals(widget.exposedItems.get(item.getKey()))) {
                     if ("aiModel".equalsIgnoreCase(item.getKey())) {
                         PanelStatReporter.reportModelSelectExpose(WelleVexHelper.getSubPanel(widget.observer), item, widget.panelType);
                     }
                     widget.exposedItems.put(item.getKey(), Boolean.TRUE);
                 }
            }
        }
    }

    public void scheduleReport(long delay) {
        // Posts a check only if the parent and this widget are both visible with non-zero alpha
        // and WelleVexHelper.isVoiceInputShown returns true. These conditions are read when the
        // call is made, not when the runnable runs, and nothing is retried if they fail.
        View parent = this.getParent() instanceof ViewGroup ? (ViewGroup) this.getParent() : null;
        if(parent != null && parent.getAlpha() != 0 && parent.getVisibility() == VISIBLE && this.getAlpha() != 0 && this.getVisibility() == VISIBLE && WelleVexHelper.isVoiceInputShown(observer)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportVisibleItems(WelleVexFuncListWidget.this);
                }
            }, delay);

        }
    }

    public void onVisibilityChanged(boolean isVisible) {
        if(isVisible) {
            scheduleReport(100);
        } else {
            // Hiding forgets earlier exposures, so the next show reports again.
            exposedItems.clear();
        }
    }

    public void onAttached(boolean isAttached) {
        if(isAttached) {
            scheduleReport(100);
        }
    }

    public WelleVexFuncAdapter getAdapter() {
        return adapter;
    }

    public int getDefaultHeight() {
        // One item row plus this widget's top and bottom padding.
        return adapter.getItemHeight() + getPaddingTop() + getPaddingBottom();
    }

    public void refreshAdapter() {
        // Clears only the adapter's selection and leaves the items in place.
        adapter.clearSelection();
    }

    public void setData(List<WelleVexFuncItem> items) {
        adapter.setItems(items);
        // Refreshes the whole list after the items are replaced, then schedules an exposure check.
        adapter.notifyDataSetChanged();
        scheduleReport(100);
    }

    @Override
    public void setAlpha(float alpha) {
        // Schedules a check only when alpha changes from any other value to exactly 1, tested
        // before super stores the new value. For example, going from 0.5 to 1 schedules a check,
        // while going from 1 to 1 does not.
        if(getAlpha() != 1 && alpha == 1) {
            scheduleReport(10);
        }
        super.setAlpha(alpha);
    }

    public void setSelectChangeListener(WelleVexFuncAdapter.OnFuncItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }
}
