/*
 * Web history page view that owns the expandable list and its adapter. Both are created on the
 * first showHistoryData call and reused with new data afterwards. Deletion, search refresh and
 * selection work on the adapter's data and selection state, then redraw or switch to an empty view
 * and tell the hosting window whether the web tab is empty. Item clicks and menus are handed to a
 * HistoryItemController and logged for stats. Static helpers let outside callbacks delete items,
 * forward scroll-idle events to the history sync manager and report visible items for exposure.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

import collection.CollectionUtil;
import exposure.ExposureReporter;
import history.HistorySyncManager;
import history.task.HistoryDates;
import history.task.HistoryStatKeys;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import theme.ThemeManager.ThemeChangeListener;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 历史记录界面
 */
@SuppressLint("ViewConstructor")
public class HistoryView extends BaseHistoryView implements HistoryViewListener, ThemeChangeListener {

    /**
     * Null until the first showHistoryData call, so callers check for null before using it.
     */
    private HistoryListAdapter historyAdapter;
    private HistoryItemController historyActionHelper;
    /**
     * Last keyword passed to showHistoryData; when empty, deleteCheckedItem and refreshHistory
     * reload the full list, otherwise they rerun the search.
     */
    private String searchKeyword;

    public HistoryView(Context context, WindowManager2 windowManager,
                       HistoryWindow window) {
        super(context, windowManager, window);
        setOrientation(VERTICAL);

        historyActionHelper = new HistoryItemController(getContext(), mWindowManager, this);
    }

    public static void deleteItemOf(HistoryView view, HistorySelectItem historySelectItem, Runnable afterDeletion) {
        view.deleteItem(historySelectItem, afterDeletion);
    }

    /**
     * Static bridge used by ScrollIdleListener, so the listener needs no reference to a view.
     */
    public static void onScrollIdle(int index) {
        notifyScrollIdle(index);
    }

    // 上报当前可见的历史条目
    public static void reportVisibleItems(HistoryView view) {
        // Walks from the first to the last visible position inclusive and skips positions where
        // the data returns no item. Each record comes from the item or, if missing, from a lookup
        // by URL; items with neither are left out of the report.
        if (view.mHistoryListView != null && view.historyAdapter != null) {
            System.currentTimeMillis();
            int position = view.mHistoryListView.getFirstVisiblePosition();
            int lastVisiblePosition = view.mHistoryListView.getLastVisiblePosition();
            ArrayList<HistoryRecord> records = new ArrayList<>();
            for (; position <= lastVisiblePosition; position++) {
                HistoryDataManager.HistoryListData data = view.historyAdapter.historyData;
                if (data != null && data.getItem(position) != null) {
                    HistoryItem item = data.getItem(position);
                    HistoryRecord record = item.getRecord();
                    if (record == null) {
                        record = HistoryDataManager.getInstance().findByUrl(item.getUrl());
                    }
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
            ExposureReporter.report(records, "history");
            records.size();
            System.currentTimeMillis();
        }
    }

    /**
     * Works on the adapter's loaded data. Example: group 0 holds [a, b] and childId 1 removes b;
     * if the group then becomes empty it is dropped, and with no groups left the empty view is
     * shown. A childId past the end removes nothing. afterDeletion runs even when there is no
     * adapter.
     */
    private void deleteItem(HistorySelectItem historySelectItem, Runnable afterDeletion) {
        if (historyAdapter != null) {
            int groupId = historySelectItem.getGroupPosition();
            int childId = historySelectItem.getChildPosition();
            List<HistoryItem> items = historyAdapter.historyData.getHistoryByGroup(groupId);
            if (childId < items.size()) {
                items.remove(childId);
            }
            if (items.size() == 0) {
                historyAdapter.historyData.removeHistoryByGroup(groupId);
            }

            historyAdapter.notifyDataSetChanged();
            if (historyAdapter.historyData.mDates.size() == 0) {
                showEmptyView();
            }
        }
        if (afterDeletion != null) {
            afterDeletion.run();
        }
    }

    private static void notifyScrollIdle(int index) {
        HistorySyncManager.getInstance().onScrollIdle(index);
    }

    /**
     * Deletes each selected item by URL through the data manager, skipping selections with no
     * history item. It then reloads either the full list or the current search results, so the
     * list matches what remains.
     */
    public void deleteCheckedItem() {
        if (historyAdapter == null) {
            return;
        }
        List<HistorySelectItem> selectItems = historyAdapter.getSelectItem();
        for (HistorySelectItem hsi : selectItems) {
            HistoryDataManager manager = HistoryDataManager.getInstance();
            HistoryItem historyItem = hsi.getHistoryItem();
            if (historyItem == null) {
                continue;
            }
            manager.deleteHistory(historyItem.getUrl());
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            showHistoryData(HistoryDataManager.getInstance().getHistoryList(), null);
        } else {
            showHistoryData(HistoryDataManager.getInstance().searchHistory(searchKeyword), searchKeyword);
        }
    }

    /**
     * Hides the keyboard before handing the click to the controller, then logs it. The logged url
     * falls back to "" when the item or its history item is null.
     */
    public void onItemLinkClick(HistorySelectItem item, int index) {
        SystemUtil.hideSoftInput(getContext(), this);
        historyActionHelper.onHistoryItemClick(item);

        String url = item != null && item.getHistoryItem() != null ? item.getHistoryItem().getUrl() : "";
        HistoryStatKeys.statItemClick(
                "link",
                mHistoryWindow.hasSearchText(),
                url,
                index
        );
    }

    /**
     * Same stat logging as a link click, but for the item's menu; anchor is the view the
     * controller places the menu against.
     */
    public void onItemMenuClick(View anchor, HistorySelectItem item, int index) {
        historyActionHelper.showItemMenu(anchor, item);

        String url = item != null && item.getHistoryItem() != null ? item.getHistoryItem().getUrl() : "";
        HistoryStatKeys.statItemMenuClick(
                "link",
                mHistoryWindow.hasSearchText(),
                url,
                index
        );
    }

    /**
     * Reads the data again from the manager so changes made elsewhere show up, keeping the current
     * search if there is one.
     */
    public void refreshHistory() {
        if (StringUtils2.isEmpty(searchKeyword)) {
            showHistoryData(HistoryDataManager.getInstance().getHistoryList(), "");
        } else {
            showHistoryData(HistoryDataManager.getInstance().searchHistory(searchKeyword), searchKeyword);
        }
    }

    public HistoryListAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    /**
     * The first call builds the list, the adapter, the touch and scroll-idle listeners, and adds
     * the list to this view. Later calls only swap the adapter's data. Either way, every group is
     * then expanded, and the empty or non-empty state is reported to the window.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showHistoryData(HistoryDataManager.HistoryListData data, String keyword) {
        searchKeyword = keyword;
        if (mHistoryListView != null) {
            historyAdapter.historyData = data;
            historyAdapter.notifyDataSetChanged();
        } else {
            // Removes any empty-state view from the layout before the list is added.
            clearView();//清除空页面
            mHistoryListView = new HistoryListView(getContext());
            mHistoryListView.setVisibility(View.VISIBLE);

            historyAdapter = new HistoryListAdapter(getContext(), mHistoryListView, data, this);
            mHistoryListView.setAdapter(historyAdapter);
            // 点击事件收起键盘
            mHistoryListView.setOnTouchListener((v, event) -> {
                SystemUtil.hideSoftInput(getContext(), HistoryView.this);
                // Returning false leaves the touch to the list, so scrolling and clicks still
                // work.
                return false;
            });
            mHistoryListView.setOnScrollIdleListener(new ScrollIdleListener());
            addView(mHistoryListView);
            requestLayout();
        }
        // 展开所有结点
        for (int i = 0; i < historyAdapter.getGroupCount(); i++) {
            mHistoryListView.expandGroup(i);
            // 不显示指示位置
            mHistoryListView.setGroupIndicator(null);
        }
        historyAdapter.setSearchKeyword(keyword);
        // With no groups, an empty keyword shows the normal empty view and resets the window's
        // edit state, while a non-empty keyword shows the search-empty view instead.
        if (historyAdapter.getGroupCount() == 0) {
            if (StringUtils2.isEmpty(keyword)) {
                showEmptyView();
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewInSearch();
                mHistoryWindow.onTabEmpty("web");
            }
        } else {
            mHistoryListView.setVisibility(View.VISIBLE);
            mHistoryWindow.onTabNotEmpty("web");
        }
    }

    /**
     * If everything is already selected it clears the selection, otherwise it selects all.
     */
    public void handleSelectAll() {
        if (this.historyAdapter == null) {
            return;
        }
        if (this.historyAdapter.isSelectAll()) {
            this.historyAdapter.unSelectAll();
        } else {
            this.historyAdapter.setSelectAll();
        }
    }


    /**
     * Reports on the data manager's whole store, not on what the list currently shows, for example
     * during a search.
     */
    public boolean isEmpty() {
        return HistoryDataManager.getInstance().isEmpty();
    }

    /**
     * True once the base class has created a lottie empty view.
     */
    protected boolean isHistoryViewShowEmpty() {
        return mLottieEmptyView != null;
    }

    /**
     * Scans every group of the adapter's data and returns true on the first selected item. Returns
     * false when there is no adapter, no data or nothing selected.
     */
    public boolean isSelect() {
        if (historyAdapter == null) {
            return false;
        }
        HistoryDates dates = historyAdapter.historyData;
        if (dates != null) {
            int size = dates.mDates.size();
            for (int i = 0; i < size; i++) {
                List<HistoryItem> historyByGroup = historyAdapter.historyData.getHistoryByGroup(i);
                if (historyByGroup != null && historyByGroup.size() > 0) {
                    for (HistoryItem item : historyByGroup) {
                        if (item.isSelected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isSelectAll() {
        if (historyAdapter == null) {
            return false;
        }
        return historyAdapter.isSelectAll();
    }

    public void notifyDataSetChanged() {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        notifyDataSetChanged();
    }

    /**
     * Leaves list edit mode only if the adapter is in it, then clears the selection and updates
     * the window's select-all state in either case.
     */
    public void quitEditModel() {
        if (mHistoryListView != null) {
            if (historyAdapter != null && historyAdapter.isEditMode()) {
                mHistoryListView.exitEditMode();
            }
        }
        unSelectAll();
    }

    /**
     * When everything is selected, the controller gets all stored history from the manager plus
     * the select-all flag. Otherwise it gets only the selected history items, skipping null
     * entries. permanently is passed through unchanged.
     */
    public void showDeleteDialog(boolean permanently) {
        if (isSelectAll()) {
            historyActionHelper.showDeleteDialog(HistoryDataManager.getInstance().getAllHistory().getItems(), true, permanently, false);
        } else {
            List<HistoryItem> historyItems = new ArrayList<>();
            if (historyAdapter != null && !CollectionUtil.isEmpty(historyAdapter.getSelectItem())) {
                for (HistorySelectItem item : historyAdapter.getSelectItem()) {
                    if (item != null && item.getHistoryItem() != null) {
                        historyItems.add(item.getHistoryItem());
                    }
                }
            }
            historyActionHelper.showDeleteDialog(historyItems, false, permanently, false);
        }
    }

    /**
     * Shows the animated empty view and marks the web tab empty in the window.
     */
    public void showEmptyView() {
        showEmptyViewWithLottie();
        mHistoryWindow.onTabEmpty("web");
    }

    /**
     * The window's select-all state is updated even when there is no adapter.
     */
    public void unSelectAll() {
        if (historyAdapter != null) {
            historyAdapter.unSelectAll();
        }
        mHistoryWindow.updateSelectAllState();
    }
}
