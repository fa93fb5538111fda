/*
 * Builds a dialog layer with two rows: a header holding the tab bar and a close button, and a
 * fixed-height scrolling column of tool groups. showDialog attaches the tab observer and opens the
 * layer; dismiss removes the same observer and closes it, so each show should be paired with a
 * dismiss. buildToolGroupLayout makes one group view per tab and tags it with the tab's action.
 * scrollToGroup uses that tag to find the group a tab-bar selection refers to.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.view.tab.ToolTabBar;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import java.util.ArrayList;
import java.util.List;

import ui.tooltab.ToolTabInfo;
import util.DimenUtil;

/**
 * The edit window's "all tools" sheet: the tool tabs in a tab bar on top and, below it, every tab
 * as a titled grid of its tools. Picking a tool closes the sheet and hands the tool to the item
 * click listener; picking a tab scrolls to its group.
 */
public class SKPaperAllToolsDialog extends BaseDialogLayer {
    /**
     * Grid column count. It is also used to work out how many rows each grid's height must fit.
     */
    private static final int COLUMNS = 4;

    /**
     * Package-visible, as are the tab bar and the items column, so other classes in this package
     * can reach them.
     */
    final CyleRioViewModel viewModel;
    private final CyleRioContext editContext;
    final ToolTabBar mToolBar;
    final LinearLayout mToolItemsLayout;
    private final NestedScrollView scrollView;
    /**
     * Kept in a field so the same observer instance that showDialog registers can be removed in
     * dismiss.
     */
    private final ToolTabsObserver toolTabsObserver;
    /**
     * Receives the picked tool. It may be null.
     */
    private ValueCallback2<Level2BottomPanel.ItemData> onItemClickListener;

    public SKPaperAllToolsDialog(Context context, CyleRioWindow window, CyleRioViewModel viewModel, CyleRioContext editContext) {
        super(context, window);
        this.viewModel = viewModel;
        this.editContext = editContext;
        // A touch outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
        setDialogBgColor(Color.WHITE);

        FrameLayout header = new FrameLayout(context);
        mToolBar = new ToolTabBar(context, ToolTabItemEnum.ITEM_SUGGEST, true);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(48));
        // The bar stops 48 dp short of the right edge, leaving room for the 24 dp close button and
        // its 20 dp margin (44 dp in all).
        barParams.rightMargin = DimenUtil.toPx(48);
        header.addView(mToolBar, barParams);
        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageResource(R.drawable.pdf_form_close);
        closeBtn.setOnClickListener(new DismissClickListener(this));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DimenUtil.toPx(24), DimenUtil.toPx(24));
        closeParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        closeParams.rightMargin = DimenUtil.toPx(20);
        header.addView(closeBtn, closeParams);
        addRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addViewToRow(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(56)));

        mToolItemsLayout = new LinearLayout(context);
        mToolItemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView = new NestedScrollView(context);
        scrollView.addView(mToolItemsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addRow(Gravity.TOP, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scroll area is fixed at 420 dp tall. Groups that go past that height scroll.
        addViewToRow(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(420)));

        // A tab picked in the bar scrolls the list to that tab's group.
        mToolBar.setOnTabSelectedListener(this::scrollToGroup);
        toolTabsObserver = new ToolTabsObserver(this);
    }

    public void setOnItemClickListener(@Nullable ValueCallback2<Level2BottomPanel.ItemData> listener) {
        this.onItemClickListener = listener;
    }

    @Nullable
    public ValueCallback2<Level2BottomPanel.ItemData> getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Fills the sheet from the view model's tool tabs (kept up to date while it shows) and shows
     * it; {@code pendingAction} runs once it is shown.
     */
    public void showDialog(@Nullable Runnable pendingAction) {
        // With a lifecycle owner, LiveData ends the observation on its own when the owner is
        // destroyed. Without one, observeForever keeps delivering updates until dismiss removes
        // the observer.
        LifecycleOwner owner = editContext.getLifecycleOwner();
        if (owner != null) {
            viewModel.getToolTabsLive().observe(owner, toolTabsObserver);
        } else {
            viewModel.getToolTabsLive().observeForever(toolTabsObserver);
        }
        show(pendingAction);
    }

    /**
     * Same as dismiss(notify).
     */
    public void dismissDialog(boolean notify) {
        dismiss(notify);
    }

    /** Closes the sheet; {@code notify} tells the cancel listener as well. */
    public void dismiss(boolean notify) {
        // Stops tab updates before closing. This matters most when the observer was added with
        // observeForever.
        viewModel.getToolTabsLive().removeObserver(toolTabsObserver);
        dismissWithNotify(notify);
    }

    /** One tab's group: its title and a grid of its tools. */
    View buildToolGroupLayout(ToolTabInfo tab) {
        Context context = getContext();
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        // The tab's action becomes the group's tag, which scrollToGroup matches against.
        group.setTag(tab.getAction());
        group.setPadding(DimenUtil.toPx(20), DimenUtil.toPx(12), DimenUtil.toPx(20), 0);

        TextView title = new TextView(context);
        title.setText(tab.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(15);
        group.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tab with no sub items gets an empty grid of zero rows, so the grid has no height.
        List<Level2BottomPanel.ItemData> items = tab.getSubItems() != null ? tab.getSubItems() : new ArrayList<>();
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setVerticalSpacing(DimenUtil.toPx(8));
        grid.setAdapter(new ToolGridAdapter(items));
        grid.setOnItemClickListener(new ToolItemClickListener(items, this, tab));
        // The grid does not scroll inside the sheet, so it is as tall as all of its rows.
        int rows = (items.size() + COLUMNS - 1) / COLUMNS;
        int rowHeight = DimenUtil.toPx(72);
        // Each row takes 72 dp plus the 8 dp vertical spacing, so a 3-row grid is 3 × 80 = 240 dp
        // tall.
        group.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rows * (rowHeight + DimenUtil.toPx(8))));
        return group;
    }

    private void scrollToGroup(ToolTabInfo tab) {
        for (int i = 0; i < mToolItemsLayout.getChildCount(); i++) {
            View child = mToolItemsLayout.getChildAt(i);
            // Compared with ==, by identity: a match needs the same object that was stored as the
            // group's tag. The first matching group wins.
            if (tab.getAction() == child.getTag()) {
                // The group's top inside the column is its scroll offset, because the column is
                // the scroll view's only child.
                scrollView.smoothScrollTo(0, child.getTop());
                return;
            }
        }
    }

    /** The tools of one tab: icon over label, greyed out when not available. */
    private static final class ToolGridAdapter extends BaseAdapter {
        private final List<Level2BottomPanel.ItemData> items;

        ToolGridAdapter(List<Level2BottomPanel.ItemData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            Level2BottomPanel.ItemData item = items.get(position);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.icon);
            cell.addView(icon, new LinearLayout.LayoutParams(DimenUtil.toPx(40), DimenUtil.toPx(40)));
            TextView label = new TextView(context);
            label.setText(item.label);
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Unavailable tools remain in the grid but are drawn at 40% opacity.
            cell.setAlpha(item.available ? 1f : 0.4f);
            return cell;
        }
    }
}
