/*
 * Drives the input history panel over its InputHistoryView. The constructor links itself to the
 * view, registers a listener on the history store and starts a load. Loads run on a background
 * thread and are delivered on the UI thread. The static handleNovelWordResult turns a loaded list
 * plus its novel-word records into tag beans, replaces historyList with them and pushes them to
 * the view. historyList mirrors the tags on screen. deleteMode changes only inside setDeleteMode,
 * which passes the new mode on to the view and to AiModelManager. onDestroyView, reached directly
 * or through destroy, removes the store listener and makes any later delivery a no-op.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import aimodel.AiModelManager;
import historydata.InputHistoryManager2;
import logging.AiLog;
import search.inputhistory.HistoryItem;
import search.inputhistory.HistoryRecord;
import searchstate.SearchStateListener;

/**
 * The search page's input history panel: loads the stored entries (with their novel-word info) into
 * its {@link InputHistoryView}, reloads them whenever the store changes, opens a clicked entry,
 * deletes or clears entries, and shows the panel on entering the page with history.
 */
public class InputHistoryPresenter implements InputHistoryView2, SearchStateListener {

    private static final String TAG = "InputHistoryPresenter";
    /** The most entries the panel loads. */
    private static final int MAX_COUNT = 20;
    /**
     * The show animation length, in milliseconds, passed to view.show; hide passes 0, so hiding is
     * immediate.
     */
    private static final long SHOW_DURATION = 200L;

    /**
     * Not final because attachView can switch the presenter to a new view.
     */
    private InputHistoryView view;
    private final List<InputHistoryTagBean> historyList = new ArrayList<>();
    private final HistoryDataListener dataListener;
    /**
     * True between onEnter and onExit; page-mode changes trigger a reload only while it is set.
     */
    private boolean entered;
    private boolean deleteMode;
    /**
     * Set by onDestroyView and checked on the UI thread, so loads and results that arrive after
     * destruction are dropped.
     */
    private boolean destroyed;

    public InputHistoryPresenter(InputHistoryView view) {
        this.view = view;
        view.setPresenter(this);
        dataListener = new HistoryDataListener(this);
        InputHistoryManager2.getInstance().addListener(dataListener);
        // The first load starts at construction. If it has not finished by onEnter, show() finds
        // an empty list and the panel stays hidden.
        refresh();
    }

    @Override
    public void attachView(View view) {
        // Passing the same view again does nothing. A new view gets a copy of the current list, so
        // later edits to historyList do not change the view's list.
        if (view instanceof InputHistoryView && view != this.view) {
            this.view = (InputHistoryView) view;
            this.view.setPresenter(this);
            this.view.setTagList(new ArrayList<>(historyList));
        }
    }

    /**
     * Loads up to {@link #MAX_COUNT} stored entries, newest first, off the main thread and hands
     * them to callback on the main thread.
     */
    public void refreshHistory(final ValueCallback<ArrayList<HistoryItem>> callback) {
        // The store is queried off the main thread, and the result is copied into a new list
        // before it is posted to the UI thread.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            final ArrayList<HistoryItem> entries =
                    new ArrayList<>(InputHistoryManager2.getInstance().queryEntries(null, MAX_COUNT));
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                // destroyed is read at delivery time, so a load that finishes after destruction
                // never reaches the callback.
                if (!destroyed && callback != null) {
                    callback.onReceiveValue(entries);
                }
            });
        });
    }

    /**
     * Puts the loaded entries on the panel: an entry whose query has a novel-word record gets it
     * and shows as a novel word, the others as plain history. An empty list hides the panel.
     */
    public static void handleNovelWordResult(InputHistoryPresenter presenter, ArrayList list, boolean isUpdate,
                                             HashMap<String, HistoryRecord> novelWordMap) {
        if (presenter == null || presenter.destroyed) {
            return;
        }
        ArrayList<InputHistoryTagBean> beans = new ArrayList<>();
        if (list != null) {
            // The list is raw, so any element that is not a HistoryItem is skipped rather than
            // cast.
            for (Object obj : list) {
                if (!(obj instanceof HistoryItem)) {
                    continue;
                }
                HistoryItem item = (HistoryItem) obj;
                // The novel-word lookup is keyed by the query text. For example, with entries "a"
                // and "b" and a map holding only "b", "b" gets the record and the NOVEL type, and
                // "a" becomes NORMAL.
                HistoryRecord record = novelWordMap != null ? novelWordMap.get(item.getQuery()) : null;
                InputHistoryTagBean bean = new InputHistoryTagBean();
                bean.setItem(item);
                bean.setRank(ResourceUtil.getColor("default_bubble"));
                if (record != null) {
                    item.setNovelWordInfo(record);
                    bean.setWordType(InputHistoryTagBean.WordType.NOVEL);
                } else {
                    bean.setWordType(InputHistoryTagBean.WordType.NORMAL);
                }
                beans.add(bean);
            }
        }
        AiLog.debug(TAG, "handleNovelWordResult: size = " + beans.size() + ", isUpdate = " + isUpdate);
        // The list is replaced in place, so the instance that getHistoryList returned stays
        // current.
        presenter.historyList.clear();
        presenter.historyList.addAll(beans);
        // An empty result also turns delete mode off, since no entry is left to delete.
        if (beans.isEmpty()) {
            presenter.view.clearTags();
            presenter.setDeleteMode(false);
            presenter.hide();
        } else {
            presenter.view.setTagList(beans);
        }
    }

    public List<InputHistoryTagBean> getHistoryList() {
        return historyList;
    }

    public boolean hasHistory() {
        return !historyList.isEmpty();
    }

    public boolean hasInputHistory() {
        return hasHistory();
    }

    /** Entering the page: the panel shows when the page was entered with history to pick from. */
    public void onEnter(int searchMode, boolean fromSearchQuery) {
        entered = true;
        AiLog.debug(TAG, "onEnter: searchMode = " + searchMode + ", fromSearchQuery = " + fromSearchQuery);
        // Only entering from a search query asks to show the panel, and show() still does nothing
        // when no history has loaded yet.
        if (fromSearchQuery) {
            show();
        } else {
            hide();
        }
    }

    public void onExit() {
        entered = false;
        // Delete mode is turned off before hiding, so the next entry to the page starts in normal
        // mode.
        setDeleteMode(false);
        hide();
    }

    public void refresh() {
        refreshHistory(new ToolPanelCallback(this));
    }

    private void show() {
        // With no entries, the panel stays hidden and the AiModelManager flag is left as it was.
        if (historyList.isEmpty()) {
            return;
        }
        view.show(true, SHOW_DURATION, 0L);
        AiModelManager.INSTANCE.setInputHistoryShown(true);
    }

    public void hide() {
        // Hiding always reports the hidden state to AiModelManager, even when the panel was
        // already hidden.
        view.hide(false, 0L, 0L);
        AiModelManager.INSTANCE.setInputHistoryShown(false);
    }

    public boolean isShowing() {
        return view.isShowing();
    }

    public void destroy() {
        // destroy unregisters the store listener and then drops the loaded entries.
        onDestroyView();
        historyList.clear();
    }

    @Override
    public void clearAll() {
        // The store is cleared first, then the local list and the view, before leaving delete mode
        // and hiding.
        InputHistoryManager2.getInstance().clearAll();
        historyList.clear();
        view.clearTags();
        setDeleteMode(false);
        hide();
    }

    @Override
    public void dismiss() {
        setDeleteMode(false);
        hide();
    }

    @Override
    public void setDeleteMode(boolean deleteMode) {
        // Setting the mode it already has returns early, so the view and AiModelManager are not
        // notified again.
        if (this.deleteMode == deleteMode) {
            return;
        }
        this.deleteMode = deleteMode;
        if (deleteMode) {
            view.enterEditMode(view);
        } else {
            view.exitEditMode();
        }
        AiModelManager.INSTANCE.setEditMode(deleteMode);
    }

    /** A tag held down: the panel turns to delete mode. */
    @Override
    public void onTagSelected(InputHistoryTagBean inputHistoryTagBean) {
        if (inputHistoryTagBean != null && inputHistoryTagBean.getItem() != null) {
            setDeleteMode(true);
        }
    }

    /** Opens the clicked entry, prefetching its page first. */
    @Override
    public void onTagClick(InputHistoryTagBean inputHistoryTagBean, String source) {
        if (inputHistoryTagBean == null || inputHistoryTagBean.getItem() == null) {
            return;
        }
        // A tap during delete mode only leaves delete mode; it does not open the entry.
        if (deleteMode) {
            setDeleteMode(false);
            return;
        }
        HistoryItem item = inputHistoryTagBean.getItem();
        AiLog.debug(TAG, "onTagClick: query = " + item.getQuery() + ", source = " + source);
        String query = item.getQuery();
        if (item.isNovelWord()) {
            // Opening a novel word consumes its update dot.
            item.getDotInfo().add(System.currentTimeMillis());
        }
        // An entry with an empty URL is handed on as null rather than as an empty string.
        new QueryValueCallback(query, InputHistoryNavigator.buildSearchData(item, query))
                .onReceiveValue(TextUtils.isEmpty(item.getUrl()) ? null : item.getUrl());
        InputHistoryNavigator.openHistoryItem(item);
    }

    @Override
    public void onDestroyView() {
        // destroyed is set first, so UI-thread deliveries after this point are dropped.
        destroyed = true;
        InputHistoryManager2.getInstance().removeListener(dataListener);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        view.onThemeChanged();
    }

    @Override
    public void onTagDelete(InputHistoryTagBean inputHistoryTagBean, String source) {
        if (inputHistoryTagBean == null || inputHistoryTagBean.getItem() == null) {
            return;
        }
        AiLog.debug(TAG, "onTagDelete: query = " + inputHistoryTagBean.getItem().getQuery() + ", source = " + source);
        // The tag is removed from the local list, the view and the store. When the last one is
        // removed, the panel leaves delete mode and hides.
        historyList.remove(inputHistoryTagBean);
        view.removeTag(inputHistoryTagBean);
        InputHistoryManager2.getInstance().deleteEntry(inputHistoryTagBean.getItem());
        if (historyList.isEmpty()) {
            setDeleteMode(false);
            hide();
        }
    }

    @Override
    public void onPageModeChanged(PageMode mode) {
        // Reloads only while the page is entered.
        if (entered) {
            refresh();
        }
    }

    /** The search page's count of recent history; with none left the panel goes away. */
    @Override
    public void onInputHistoryDataChanged(int size) {
        // Hides only when the page reports no history, the local list is also empty and the panel
        // is showing.
        if (size == 0 && historyList.isEmpty() && isShowing()) {
            hide();
        }
    }
}
