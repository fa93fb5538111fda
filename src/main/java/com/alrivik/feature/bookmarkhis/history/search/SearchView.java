/*
 * Shows the search tab of history: a horizontal tool strip above an expandable list of history
 * grouped by day. loadData registers a repository listener once, and the first result builds both
 * views lazily in showHistoryListView; later results only swap the adapter's groups. Selecting a
 * tool goes through selectTool and then refreshForKeyword, which either groups the tool's whole
 * history or passes the keyword to searchHistory, which filters by title and buckets by day.
 * Deletions go through HistoryDataManager and then re-query the same way. The methods share
 * selectedTool, searchKeyword, tools and listAdapter, and most of them expect showHistoryListView
 * to have already created listAdapter.
 */
package com.alrivik.feature.bookmarkhis.history.search;

import history.task.HistoryStatKeys;
import history.task.HistoryDates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.bookmarkhis.history.search.model.InputHistoryToolData;
import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;

import historysearch.HistorySearchCallback;
import historysearch.ScrollIdleListener;
import historysearch.ToolSelectListener;
import historysearch.HistoryExpandableAdapter;
import historysearch.SearchActionHandler;

import historyrepo.HistoryTimeComparator;
import historyrepo.HistoryRepository;

import loginbanner.HistoryPositionTracker;

import dimen.DimenUtils;

import collection.CollectionUtil;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 历史-搜索
 */
@SuppressLint("ViewConstructor")
public class SearchView extends BaseHistoryView
        implements HistorySearchCallback {

    /**
     * Sent as the "entry" argument of click and exposure stats; set through setEntry.
     */
    private String entrySource;
    // 搜索关键词
    private String searchKeyword;

    private HistoryExpandableAdapter listAdapter;
    private RecyclerView toolRecyclerView;
    private HistoryToolAdapter toolAdapter;
    /**
     * Last tool list given to the strip; selectToolById searches it and uses an index in it as the
     * chip highlight.
     */
    private List<InputHistoryToolData> tools = new ArrayList<>();
    private InputHistoryToolData selectedTool;
    private SearchActionHandler actionHandler;
    /**
     * Guards the load listener so it is added only on the first loadData call; every call still
     * asks the repository to load.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean();

    public SearchView(Context context, WindowManager2 windowManager,
                      HistoryWindow window) {
        super(context, windowManager, window);
        setOrientation(VERTICAL);
        actionHandler = new SearchActionHandler(getContext(), this);
    }

    public static void reportIndex(int index) {
        HistoryPositionTracker.getInstance().updatePosition(index);
    }

    /**
     * Tells the controller that the sub-tab switched, applies the tool to the list and reports an
     * exposure for it.
     */
    public static void onAiToolClicked(SearchView searchView, View v, InputHistoryToolData data, int index) {
        HistoryController2.getInstance().onSubTabSwitch();
        searchView.selectTool(data);
        searchView.reportToolStat();
    }

    /**
     * listAdapter must already exist. Edit mode and all selections are cleared before the list is
     * re-queried with the current keyword, so nothing stays checked across tools.
     */
    private void selectTool(InputHistoryToolData tool) {
        this.selectedTool = tool;
        // 退出编辑态并重置选中状态
        mHistoryWindow.resetEditState();
        if (selectedTool != null) {
            // The adapter's all-tool flag changes only when a tool is given.
            listAdapter.setAllToolSelected("all".equals(selectedTool.getToolId()));
        }
        listAdapter.quitEditMode();
        listAdapter.unSelectAll();
        setCanEnterEditMode(true);
        refreshForKeyword(searchKeyword);
    }

    /**
     * resetSelection moves the highlight to chip 0, which matches selectedTool when
     * updateSelectedTool sets it to the first tool. When updateSelectedTool is false, the
     * highlight stays on chip 0 until the caller moves it, as refreshTools does with
     * selectToolById.
     */
    private void refreshToolList(boolean updateSelectedTool) {
        if (toolRecyclerView != null) {
            List<InputHistoryToolData> tmpTools = HistoryRepository.getInstance().getTools();
            if (!CollectionUtil.isEmpty(tmpTools)) {
                toolRecyclerView.setVisibility(VISIBLE);
                // 重置状态
                toolAdapter.resetSelection();
                toolAdapter.setTools(tmpTools);
                tools = tmpTools;
                if (updateSelectedTool) {
                    selectedTool = tmpTools.get(0);
                }
            } else {
                toolRecyclerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void deleteCheckedItem() {
        if (listAdapter == null) {
            return;
        }

        // 整页删除
        if (isSelectAll()) {
            // With no selected tool, a select-all delete removes nothing and just returns.
            if (selectedTool != null) {
                if ("all".equals(selectedTool.getToolId()) && StringUtils2.isEmpty(searchKeyword)) {
                    // Select-all under the "all" tool with no keyword wipes the whole store, so the
                    // empty view is shown directly instead of re-querying.
                    HistoryDataManager.getInstance().deleteAll();
                    // 切换到空态
                    showEmptyView();
                    mHistoryWindow.resetEditState();
                } else {
                    // Otherwise only the checked rows are deleted. The tools are then reloaded
                    // with the first tool taking over as selected, and selectTool re-queries with
                    // it.
                    List<SearchHistoryViewData> items = listAdapter.getSelectItem();
                    for (SearchHistoryViewData item : items) {
                        HistoryItem data = item.getData();
                        if (data != null) {
                            HistoryDataManager.getInstance().deleteByUrl(data.getUrl());
                        }
                    }
                    // 更新工具列表
                    refreshToolList(true);
                    selectTool(selectedTool);
                }
            }
            return;
        }

        // 部分删除
        List<SearchHistoryViewData> items = listAdapter.getSelectItem();
        for (SearchHistoryViewData item : items) {
            HistoryItem data = item.getData();
            if (data != null) {
                HistoryDataManager.getInstance().deleteByUrl(data.getUrl());
            }
        }
        refreshForKeyword(searchKeyword);
        // 更新全选状态
        mHistoryWindow.updateSelectAllState();
    }

    @Override
    public void deleteItem(SearchHistoryViewData item) {
        // Rows without a history item are not deleted, but the list is still re-queried.
        HistoryItem data = item.getData();
        if (data != null) {
            HistoryDataManager.getInstance().deleteByUrl(data.getUrl());
        }
        refreshForKeyword(searchKeyword);
    }

    @Override
    public void loadData() {
        // compareAndSet flips false to true only once, so repeated loadData calls cannot stack
        // listeners.
        if (loadStarted.compareAndSet(false, true)) {
            HistoryRepository.getInstance().addLoadListener((result) -> {
                if ((result == null) || result.isEmpty()) {
                    showEmptyView();
                } else {
                    showHistoryListView(result, null);
                }
            });
        }
        HistoryRepository.getInstance().loadHistory();
    }

    @Override
    public HistoryExpandableAdapter getHistoryAdapter() {
        return listAdapter;
    }

    @Override
    public String getSubTabTitle() {
        // Empty string when no tool has been chosen.
        return selectedTool != null ? selectedTool.getTitle() : "";
    }

    @Override
    public void onItemEditChanged(SearchHistoryViewData searchHistoryViewData, boolean check, int position) {
        mHistoryWindow.updateSelectAllState();
    }

    @Override
    public void handleEditMode() {
        // The base view's flag decides whether this call enters edit mode or leaves it and clears
        // the selection.
        if (mCanEnterEditMode) {
            if (mHistoryListView != null) {
                mHistoryListView.enterEditMode();
            }
        } else {
            quitEditModel();
            if (listAdapter != null) {
                listAdapter.unSelectAll();
            }
        }
    }

    @Override
    public void handleSelectAll() {
        if (listAdapter == null) {
            return;
        }
        // Acts as a toggle: a fully selected list is cleared, anything else becomes fully
        // selected.
        if (listAdapter.isSelectAll()) {
            listAdapter.unSelectAll();
        } else {
            listAdapter.setSelectAll();
        }
    }

    @Override
    public void reportItemClick(SearchHistoryViewData item, int position) {
        SystemUtil.hideKeyboard(getContext(), this);
        actionHandler.onItemClick(item);

        // Click stat: "index" is the row position, and "is_search_result" is 1 only while the
        // window holds search text.
        boolean isSearch = mHistoryWindow.hasSearchText();
        String url = (item == null || item.getData() == null) ? "" : item.getData().getUrl();
        String subTabName = selectedTool != null ? selectedTool.getTitle() : "";
        String entry = entrySource;
        HashMap<String, String> args = new HashMap<>();
        args.put("main_tab", "search");
        args.put("sub_tab", subTabName);
        args.put("is_search_result", isSearch ? "1" : "0");
        args.put("url", url);
        args.put("host", URLUtil.getHost(url));
        args.put("index", position + "");
        args.put("entry", entry);
        StatAgent.statClick(HistoryStatKeys.ITEM_CLICK, args);
    }

    @Override
    public boolean isEmpty() {
        // Checks all history in the repository, not only the selected tool's share.
        List<HistoryItem> items = HistoryRepository.getInstance().getAllHistory();
        return CollectionUtil.isEmpty(items);
    }

    @Override
    public boolean isSelect() {
        if (listAdapter == null) {
            return false;
        }
        // Walks each date group's children and returns true at the first selected item; no adapter
        // or no groups gives false.
        HistoryDates group = listAdapter.groups;
        if (group != null) {
            int groupsize = group.mDates.size();
            for (int i = 0; i < groupsize; i++) {
                List<HistoryItem> children = listAdapter.groups.getHistoryByGroup(i);
                if (children != null && children.size() > 0) {
                    for (HistoryItem item : children) {
                        if (item.isSelected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSelectAll() {
        if (listAdapter == null) {
            return false;
        }
        return listAdapter.isSelectAll();
    }

    @Override
    public void onItemAction(View v, SearchHistoryViewData data, int position) {
        actionHandler.handleItemAction(data);
        boolean isSearch = mHistoryWindow.hasSearchText();
        String url = (data == null || data.getData() == null) ? "" : data.getData().getUrl();
        HistoryStatKeys.statItemAction("search", isSearch, url, position);
    }

    @Override
    public void refreshTools() {
        // 重新加载数据
        List<InputHistoryToolData> tempTools = HistoryRepository.getInstance().getTools();
        // With no tools at all, the empty view is shown and the selection is left alone.
        if (CollectionUtil.isEmpty(tempTools)) {
            showEmptyView();
            return;
        }

        // The current tool is kept only while it still has history; otherwise the first tool takes
        // over. For example, a tool whose last item was deleted falls back to tempTools.get(0).
        boolean refresh = true;
        if (selectedTool != null) {
            if (!CollectionUtil.isEmpty(HistoryRepository.getInstance().getHistoryByTool(selectedTool.getToolId()))) {
                refresh = false;
            }
        }

        if (refresh) {
            selectedTool = tempTools.get(0);
        }

        // 更新工具
        refreshToolList(false);
        selectToolById(selectedTool.getToolId());
    }

    @Override
    public void refreshForKeyword(String keyword) {
        // Stored first so later re-queries, such as those after deletes, reuse the same keyword.
        this.searchKeyword = keyword;
        if (selectedTool == null) {
            showEmptyView();
            return;
        }

        List<HistoryItem> items = HistoryRepository.getInstance().getHistoryByTool(selectedTool.getToolId());
        if (CollectionUtil.isEmpty(items)) {
            showEmptyView();
            return;
        }

        // A blank keyword groups the tool's whole history through the repository callback;
        // otherwise the title search below builds the groups.
        if (StringUtils2.isEmpty(searchKeyword)) {
            HistoryRepository.getInstance().groupHistory(items, (result) -> {
                showHistoryListView(result, null);
            });
        } else {
            searchHistory(searchKeyword);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showHistoryListView(HistoryRepository.HistoryGroupResult<HistoryItem> result, String keyword) {
        // The stored keyword is overwritten with the argument, so the blank-keyword path leaves
        // searchKeyword null.
        this.searchKeyword = keyword;
        hideEmptyViewInSearch();
        hideLottieEmptyView();
        // After the first build only the groups are swapped. The first call creates the tool strip
        // once, selects the first tool, reports its exposure and adds the list.
        if (mHistoryListView != null) {
            listAdapter.groups = result;
            listAdapter.notifyDataSetChanged();
        } else {
            List<InputHistoryToolData> tmpTools = HistoryRepository.getInstance().getTools();
            if (toolRecyclerView == null) {
                toolRecyclerView = new RecyclerView(getContext());
                toolRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
                toolRecyclerView.setHasFixedSize(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = DimenUtils.dpToPx(16.0F);
                addView(toolRecyclerView, lp);
                // 填充数据
                toolAdapter = new HistoryToolAdapter();
                toolRecyclerView.setAdapter(toolAdapter);
                toolAdapter.setOnToolClickListener(new ToolSelectListener(this));

                // Zero durations and no change animations keep the payload-1 chip rebinds from
                // flickering on taps.
                DefaultItemAnimator animator = (DefaultItemAnimator) toolRecyclerView.getItemAnimator();
                if (animator != null) {
                    animator.setChangeDuration(0);
                    animator.setAddDuration(0);
                    animator.setMoveDuration(0);
                    animator.setRemoveDuration(0);
                    animator.setSupportsChangeAnimations(false);
                }
            }

            if (!CollectionUtil.isEmpty(tmpTools)) {
                toolRecyclerView.setVisibility(VISIBLE);
                toolAdapter.setTools(tmpTools);
                selectedTool = tmpTools.get(0);
                tools = tmpTools;
                reportToolStat();
            } else {
                toolRecyclerView.setVisibility(GONE);
            }

            mHistoryListView = new HistoryListView(getContext());

            listAdapter = new HistoryExpandableAdapter(getContext(), result, this);
            mHistoryListView.setAdapter(listAdapter);
            mHistoryListView.setVisibility(VISIBLE);
            mHistoryListView.setOnTouchListener((v1, event) -> {
                SystemUtil.hideKeyboard(getContext(), this);
                return false;
            });
            mHistoryListView.setOnScrollIdleListener(new ScrollIdleListener());
            // Height 0 with weight 1 makes the list take the vertical space left below the tool
            // strip.
            LinearLayout.LayoutParams int_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            int_lp.weight = 1;
            int_lp.topMargin = DimenUtils.dpToPx(10.0F);
            addView(mHistoryListView, int_lp);
            requestLayout();
        }

        // Every group is expanded so the results show without extra taps.
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            mHistoryListView.expandGroup(i);
            mHistoryListView.setGroupIndicator(null);
        }

        listAdapter.setSearchKeyword(keyword);
        mHistoryListView.setSelectedGroup(0);

        // With no groups, a blank keyword shows the general empty view and leaves edit mode; a
        // keyword shows the search-specific empty view instead.
        if (listAdapter.groups.mDates.size() == 0) {
            if (StringUtils2.isEmpty(keyword)) {
                showEmptyView();
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewInSearch();
                mHistoryWindow.onTabEmpty("search");
            }
        } else {
            mHistoryListView.setVisibility(VISIBLE);
            mHistoryWindow.onTabNotEmpty("search");
        }
    }

    public void searchHistory(String keyword) {
        if (selectedTool == null) {
            return;
        }
        // Returns without changing the view when no tool is selected or the tool has no history.
        List<HistoryItem> items = HistoryRepository.getInstance().getHistoryByTool(selectedTool.getToolId());
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        HistoryRepository.HistoryGroupResult<HistoryItem> result = new HistoryRepository.HistoryGroupResult<>();
        // An empty keyword skips filtering, so an empty result is shown.
        if (!TextUtils.isEmpty(keyword)) {
            // Start of today: hour, minute, second and millisecond set to zero.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            double nowDate = calendar.getTime().getTime();

            Collections.sort(items, new HistoryTimeComparator());
            for (int i = 0; i < items.size(); i++) {
                HistoryItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                String title = item.getDisplayTitle();
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                // Matches the display title only, ignoring case; rows with a null item or an empty
                // title are skipped.
                if (title.toLowerCase().contains(keyword.toLowerCase())) {
                    double historyDate = item.getVisitTime();
                    double lastDays = (nowDate - historyDate) / (60 * 60 * 24 * 1000);
                    // The group is the number of days between the visit and the start of today. A
                    // visit at 09:00 today gives a negative gap, so group 0. A visit at 18:00
                    // yesterday is 6 hours before midnight, 0.25 days, so (int)0.25+1 = 1. A visit
                    // at 18:00 two days back is 1.25 days, so group 2.
                    int group = lastDays <= 0 ? 0 : (int) lastDays + 1;
                    result.addItem(item, group);
                }
            }
        }
        showHistoryListView(result, keyword);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebinds only the history list; the tool strip is refreshed separately in onThemeChange.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void reportToolStat() {
        // Reports nothing when no tool is selected.
        if (this.selectedTool != null) {
            String tabName = selectedTool.getTitle();
            String entry = entrySource;
            HashMap<String, String> args = new HashMap<>();
            args.put("entry", entry);
            args.put("sub_tab", tabName);
            args.put("main_tab", "search");
            StatAgent.statExposure(HistoryStatKeys.SUB_TAB_EXPOSE, args);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebinds only when the width really changes after the first layout; a first measure with
        // oldw 0 is ignored.
        if ((oldw > 0) && (w != oldw)) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        notifyDataSetChanged();
        // The tool chips read their colours at bind time, so they are rebound too.
        if (toolAdapter != null) {
            toolAdapter.notifyDataSetChanged();
        }
    }

    public void selectToolById(String toolId) {
        InputHistoryToolData selected = null;
        // Matches by id rather than by object, because the tool list may have been reloaded with
        // new instances.
        for (InputHistoryToolData tool : tools) {
            if (tool.getToolId().equals(toolId)) {
                selected = tool;
                break;
            }
        }
        // An id missing from the list leaves the current selection and highlight unchanged.
        if (selected == null) {
            return;
        }
        selectTool(selected);
        // The highlight index is the tool's slot in tools, which is the same list the strip holds
        // after refreshToolList.
        toolAdapter.setSelectedIndex(tools.indexOf(selected));
    }

    @Override
    public void quitEditModel() {
        if (mHistoryListView != null) {
            mHistoryListView.exitEditMode();
        }
    }

    @Override
    public void setEntry(String entry) {
        this.entrySource = entry;
    }

    @Override
    public void showDeleteDialog(boolean isBatch) {
        if (actionHandler == null || listAdapter == null) {
            return;
        }
        // Passes the select-all state so the dialog can tell a whole-page delete from a partial
        // one.
        actionHandler.showDeleteDialog(isSelectAll(), isBatch, listAdapter.getSelectItem());
    }

    @Override
    public void showEmptyView() {
        showEmptyViewWithLottieWithoutClear();
        mHistoryWindow.onTabEmpty("search");
        if (toolRecyclerView == null) {
            return;
        }
        // The strip stays visible while the repository still has any history, so another tool can
        // be picked even if this tool is empty.
        List<HistoryItem> all = HistoryRepository.getInstance().getAllHistory();
        if (CollectionUtil.isEmpty(all)) {
            toolRecyclerView.setVisibility(GONE);
        } else {
            toolRecyclerView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void unSelectAll() {
        if (this.listAdapter != null) {
            this.listAdapter.unSelectAll();
        }
        // The window's select-all state is refreshed even when no adapter exists yet.
        mHistoryWindow.updateSelectAllState();
    }
}
