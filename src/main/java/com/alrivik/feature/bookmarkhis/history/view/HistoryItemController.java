/*
 * Handles what a user does with rows in the history list. Tapping a row opens its page. The row
 * menu offers bookmark toggle, open in new window, open incognito, copy link and delete.
 * showItemMenu stores the row's view, entry and item in fields, and an async bookmark check leads
 * to showMoreDialog, whose choices come back through onDialogAction. The delete choice goes
 * through showDeleteDialog and performDelete, which read those same fields. Bookmark changes go
 * out as MessageBus messages, and deletes go either to HistoryManager or to the HistoryView and
 * HistoryModel.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkBean;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkMoreDialog;
import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.bookmarkhis.history.HistoryManager;
import com.alrivik.feature.bookmarkhis.history.HistoryStatistics;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModel;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import anim.DeleteAnimator;

import historysetting.HistorySyncSetting;

import util.StringUtils2;

import historystat.HistoryStatEvents;

import app.webvideo.HistoryEntryInfo;
import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;

import app.clipboard.ClipboardHelper;

import reader.ReaderOpener;

import privacy.ConfigManager2;

import novel.NovelLog;
import novel.NovelRepository;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import app.videocache2.WebNovelSource;

import message.MessageBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import historydelete.DeleteCallback;

public class HistoryItemController implements com.alrivik.ui.prodialog.ActionDialog.DialogActionListener {
    /**
     * The item, entry and row view last passed to showItemMenu. Menu actions and the animated
     * delete read these, so they refer to whichever row opened the menu most recently.
     */
    private HistoryItem currentItem;
    private HistorySelectItem currentEntry;
    private View currentView;
    /**
     * Reset at the start of each delete dialog and set true only when the local delete path runs;
     * the dismiss listener reports it.
     */
    private boolean deleteConfirmed;
    /**
     * History size captured once at construction, so it does not follow later deletes.
     */
    private final int historyCount;
    /**
     * Whether the menu's item was already bookmarked; written by showMoreDialog and read when id
     * 11 toggles the bookmark.
     */
    private boolean isBookmarked = false;
    private final Context context;
    private final WindowManager2 windowManager;
    private final HistoryViewListener viewContract;

    public HistoryItemController(Context context, WindowManager2 windowManager2, HistoryViewListener controller) {
        this.context = context;
        this.windowManager = windowManager2;
        this.viewContract = controller;
        // A null list from the cache counts as zero items.
        List<HistoryItem> historyItems = HistoryModel.getInstance().getCache().getItems();
        this.historyCount = historyItems != null ? historyItems.size() : 0;
    }

    // Menu ids match the entries built in showMoreDialog.
    @Override
    public void onDialogAction(int itemId) {
        // Id 8 copies the item's URL as is, without the URL check that ids 9 and 10 apply before
        // loading.
        if (itemId == 8) {
            if (this.currentItem != null) {
                ClipboardHelper.getInstance().copy(this.currentItem.getUrl());
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_url_has_copy), 1);
                HistoryStatEvents.onMenuItemClick("copy_link_click", this.currentItem);
            }
        } else if (itemId == 9) {
            if (this.currentItem != null && StringUtils2.isValidUrl(this.currentItem.getUrl())) {
                // Opening in a normal window first leaves incognito mode; the URL goes in the
                // tabId field of the window params, which are sent synchronously.
                ConfigManager2.getInstance().exitIncognito();
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.tabId = this.currentItem.getUrl();
                MessageBus.getInstance().sendMessageSync(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, webWindowParams);
                HistoryStatEvents.onMenuItemClick("open_tab_click", this.currentItem);
            }
        } else if (itemId == 10) {
            if (this.currentItem != null && StringUtils2.isValidUrl(this.currentItem.getUrl())) {
                // The tip shows only when incognito is off before the switch, so a user already in
                // incognito sees no toast.
                if (!ConfigManager2.getInstance().isIncognitoEnabled()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_enable_browser_incognito_tip), 0);
                }
                ConfigManager2.getInstance().enterIncognito();
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.tabId = this.currentItem.getUrl();
                MessageBus.getInstance().sendMessageSync(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, webWindowParams2);
                HistoryStatEvents.onMenuItemClick("open_incogito_click", this.currentItem);
            }
        } else if (itemId == 12) {
            // Delete goes through the confirmation dialog as a one-item list with showAnimator
            // true, so a confirmed local delete animates the row held in currentView.
            HistorySelectItem historyEntry2 = this.currentEntry;
            if (historyEntry2 == null || historyEntry2.getHistoryItem() == null) {
                return;
            }
            ArrayList<HistoryItem> items = new ArrayList<>();
            items.add(this.currentEntry.getHistoryItem());
            showDeleteDialog(items, false, false, true);
            HistoryStatEvents.onMenuItemClick("delete_click", this.currentItem);
        } else if (itemId == 11) {
            if (this.currentItem != null) {
                // The toggle direction comes from isBookmarked, the existence check made when the
                // menu was built. A bookmarked item is removed by URL; an unbookmarked one starts
                // an async load of the children of id 0, whose callback receives the URL and
                // title.
                if (this.isBookmarked) {
                    String url = this.currentItem.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Removal is asynchronous, but the toast and refresh message are sent
                        // right away without waiting for it.
                        BookmarkRepository.getInstance().deleteByUrlAsync(url, false, null);
                        ToastManager.getInstance().showToast(R.string.uncollected, 0);
                        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_REFRESH_BOOKMARK);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("event_action", "cancel");
                        params.put("host", URLUtil.getHost(url));
                        params.put("url", url);
                        StatAgent.onEventWithParams(HistoryStatEvents.CANCEL_BOOKMARK, params);
                    }
                } else {
                    String url2 = this.currentItem.getUrl();
                    String title = this.currentItem.getTitle();
                    BookmarkRepository.getInstance().loadChildrenAsync(0L, new BookShelfFeedLoadCallback(this, url2, title), null, null);
                }
            }
            // This click event is sent after either branch, with event_action add when the item
            // was not bookmarked and cancel when it was; the cancel branch has already sent its
            // own CANCEL_BOOKMARK event as well.
            boolean add = !this.isBookmarked;
            String url3 = this.currentItem.getUrl();
            StatEvent event = HistoryStatEvents.DELETE_ITEM;
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("event_action", add ? "add" : "cancel");
            params2.put("host", URLUtil.getHost(url3));
            params2.put("url", url3);
            StatAgent.onEventWithParams(StatEvent.of("Page_quark_history", "add_bookmark_click", StrUtil.buildSpm("8995230", "history", "more"), "history"), params2);
        }
    }

    /**
     * Dismisses any open menu, then opens the row's URL; a null entry or an empty URL does nothing
     * more.
     */
    public void onHistoryItemClick(HistorySelectItem entry) {
        HistoryController2.getInstance().dismissMenu();
        if (entry != null && !TextUtils.isEmpty(entry.getHistoryItem().getUrl())) {
            String url = entry.getHistoryItem().getUrl();
            NovelInfo novelInfo = null;
            WebVideoInfo webVideoInfo = null;
            if (entry.getHistoryItem() != null) {
                novelInfo = entry.getHistoryItem().getNovelInfo();
                webVideoInfo = entry.getHistoryItem().getVideoInfo();
            }
            // Novel and video details stored on the item take priority; missing ones are looked up
            // by URL in NovelRepository and WebNovelSource.
            if (novelInfo == null) {
                novelInfo = NovelRepository.getInstance().findByUrl(entry.getHistoryItem().getUrl());
            }
            if (webVideoInfo == null) {
                webVideoInfo = WebNovelSource.getInstance().getVideoInfo(entry.getHistoryItem().getUrl());
            }
            String entryTitle = entry.getHistoryItem() != null ? entry.getHistoryItem().getTitle() : "";
            // Novel info wins over video info; when both are null the video form is built with
            // null.
            HistoryEntryInfo entryInfo = novelInfo != null ? new HistoryEntryInfo(entryTitle, novelInfo) : new HistoryEntryInfo(entryTitle, webVideoInfo);
            HistoryStatistics.getInstance();
            String itemTitle = entry.getHistoryItem().getTitle();
            String hostName = URLUtil.getHostName(entry.getHistoryItem().getUrl());
            // The list position is sent as a string, so the row at position 4 yields "4" under the
            // index key.
            int position = entry.getPosition();
            HashMap<String, String> clickParams = new HashMap<>();
            clickParams.put("history_item_title", itemTitle);
            clickParams.put("history_item_host_name", hostName);
            clickParams.put("histroy_item_index", String.valueOf(position));
            StatAgent.onCustomEvent("histroy", "history_item_click", clickParams);
            // Opens with the LOAD_FROM_HISTORY source; the later stat event adds url_type novel
            // and the novel's own stat parameters only when novel info was found.
            ReaderOpener.open(url, WebWindowParams.LOAD_FROM_HISTORY, this.windowManager, entryInfo);
            HashMap<String, String> params = new HashMap<>();
            params.put("url", entry.getHistoryItem().getUrl());
            if (novelInfo != null) {
                params.put("url_type", "novel");
                params.putAll(novelInfo.getStatParams());
            }
            StatAgent.onEventWithParams(HistoryStatEvents.ITEM_CLICK, params);
            NovelLog.log("onHistoryItemClick -> " + entry.getHistoryItem().toString() + " webNovelInfo=" + novelInfo);
        }
    }

    /**
     * Stores the row before the async bookmark lookup so the menu and later actions see it. A null
     * entry leaves the previous currentItem in place, and no lookup happens while currentItem is
     * null.
     */
    public void showItemMenu(View view, HistorySelectItem entry) {
        HistoryController2.getInstance().dismissMenu();
        this.currentView = view;
        this.currentEntry = entry;
        if (entry != null) {
            this.currentItem = entry.getHistoryItem();
        }
        HistoryItem historyItem = this.currentItem;
        if (historyItem != null) {
            // The callback object receives this controller and the row view; no menu is built here
            // directly.
            BookmarkRepository.getInstance().checkExistsAsync(historyItem.getUrl(), new MarkdownConfig(this, view));
        }
    }

    /**
     * isSelectAll chooses the wording and the clear-all path. source chooses the search variant
     * and, like showAnimator, stops the unselect on dismiss. showAnimator marks the single-row
     * delete that animates currentView.
     */
    public void showDeleteDialog(final List<HistoryItem> historyItems, final boolean isSelectAll, final boolean source, final boolean showAnimator) {
        // Reset per dialog so an earlier confirmation is not reported again on dismiss.
        this.deleteConfirmed = false;
        ProDialog2 proDialog = new ProDialog2(this.context, false, false);
        // With three items and isSelectAll false, the title formats text_history_delete_text with
        // 3 and the body is the fixed tip; with isSelectAll true the count goes into the body text
        // instead.
        proDialog.setDialogTitle(isSelectAll ? ResourceUtil.getString(R.string.delete_history_dialog_title) : String.format(ResourceUtil.getString(R.string.text_history_delete_text), Integer.valueOf(historyItems.size())));
        proDialog.setDialogType(1);
        if (isSelectAll) {
            proDialog.setDialogContent(String.format(ResourceUtil.getString(R.string.delete_history_dialog_tip_by_all), Integer.valueOf(historyItems.size())));
        } else {
            proDialog.setDialogContent(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        }
        proDialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 baseDialog2, int clickType, Object extraData) {
                if (clickType == ProDialog3.ID_BUTTON_YES) {
                    // When HistoryManager takes over, it receives the list and the animation flag,
                    // and deleteConfirmed stays false, so the dismiss report records no local
                    // confirmation.
                    if (HistoryManager.getInstance().shouldDelegateDelete()) {
                        HistoryManager.getInstance().deleteItems(historyItems, new DeleteCallback(), showAnimator);
                        return false;
                    }
                    // The flag is set after the delete runs, and the dismiss listener reads it
                    // from the field.
                    performDelete(HistoryItemController.this, showAnimator, isSelectAll, source);
                    setDeleteConfirmed(HistoryItemController.this, true);
                    HistoryStatEvents.onDeleteConfirm("link", source, "");
                }
                return false;
            }
        });
        proDialog.setOnDismissListener(dialog -> {
            // Checked selections are cleared on dismiss only for a plain multi-select dialog; the
            // single-row menu delete and the source variant skip it.
            if (!source && !showAnimator) {
                ((HistoryView) this.viewContract).unSelectAll();
            }
            // Reports the history size taken at construction together with whether the local
            // delete ran.
            HistoryStatistics.getInstance().onDeleteDialogDismiss(this.historyCount, this.deleteConfirmed);
        });
        proDialog.show();
    }

    static void setDeleteConfirmed(HistoryItemController historyItemController, boolean confirmed) {
        historyItemController.deleteConfirmed = confirmed;
    }

    /**
     * showAnimator is checked first, so a single-row delete never reaches the select-all or
     * checked-item paths.
     */
    static void performDelete(HistoryItemController historyItemController, boolean showAnimator, boolean isSelectAll, boolean source) {
        if (showAnimator) {
            // Captured before animating so the completion callback uses this entry even if
            // showItemMenu later replaces currentEntry.
            final HistorySelectItem historyEntry = historyItemController.currentEntry;
            Runnable onDeleted = () -> removeEntryAndRefresh(historyItemController, historyEntry);
            HistoryViewListener historyViewContract = historyItemController.viewContract;
            if (historyViewContract != null) {
                View view = historyItemController.currentView;
                if (view != null && historyEntry != null) {
                    HistoryView historyView = (HistoryView) historyViewContract;
                    // Locks the view while checking sync state and starting the animation; during
                    // a sync only a toast is shown and nothing is deleted.
                    synchronized (historyView) {
                        if (HistorySyncSetting.getInstance().isSyncing()) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_history_disable_delete_in_syncing), 1);
                        } else {
                            // The animation runs on the row view first; when it ends, the entry
                            // goes to HistoryView.deleteItemOf along with onDeleted, which updates
                            // the model and view.
                            new DeleteAnimator().start(view, () -> HistoryView.deleteItemOf(historyView, historyEntry, onDeleted));
                        }
                    }
                    // Recorded whether or not the sync blocked the delete.
                    StatAgent.onEvent(HistoryStatEvents.DELETE_ITEM);
                }
            }
        } else if (isSelectAll) {
            // With source true, only the checked rows are removed from the view and the search
            // empty view is shown; the model is not cleared here.
            if (source) {
                ((HistoryView) historyItemController.viewContract).deleteCheckedItem();
                ((HistoryView) historyItemController.viewContract).showEmptyViewInSearch();
                return;
            }
            // Otherwise the whole model is cleared and the normal empty view shown.
            HistoryModel.getInstance().clearAll();
            StatAgent.onEvent(HistoryStatEvents.CLEAR_ALL);
            ((HistoryView) historyItemController.viewContract).showEmptyView();
        } else {
            ((HistoryView) historyItemController.viewContract).deleteCheckedItem();
        }
    }

    /**
     * Deletes by the entry's URL, then shows the empty view if the model has nothing left or
     * refreshes the list otherwise; an entry with no item still gets the check and refresh.
     */
    public static void removeEntryAndRefresh(HistoryItemController historyItemController, HistorySelectItem entry) {
        HistoryModel historyModel = HistoryModel.getInstance();
        HistoryItem historyItem = entry.getHistoryItem();
        if (historyItem != null) {
            historyModel.deleteByUrl(historyItem.getUrl());
        }
        if (HistoryModel.getInstance().isEmpty()) {
            ((HistoryView) historyItemController.viewContract).showEmptyView();
            return;
        }
        ((HistoryView) historyItemController.viewContract).refreshHistory();
    }

    /**
     * Records the bookmark check result in isBookmarked, then lists five actions with ids 11, 9,
     * 10, 8 and 12 for onDialogAction to dispatch; only the bookmark icon depends on that result.
     * The view must be a HistoryListItemView, whose title, subtitle and favicon fill the dialog
     * header.
     */
    public static void showMoreDialog(HistoryItemController historyItemController, Boolean bool, View view) {
        boolean collected = bool.booleanValue();
        HistoryListItemView listItem = (HistoryListItemView) view;
        historyItemController.isBookmarked = collected;
        ArrayList<UI4ItemSelectListView.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(new UI4ItemSelectListView.MenuItem2(11, collected ? "history_added_bookmark.png" : "history_add_bookmark.png", ResourceUtil.getString(R.string.bookmark_add_bookmark)));
        menuItems.add(new UI4ItemSelectListView.MenuItem2(9, "menu_mul_window.png", ResourceUtil.getString(R.string.bookmark_menu_new_window_open)));
        menuItems.add(new UI4ItemSelectListView.MenuItem2(10, "menu_incognito_open.png", ResourceUtil.getString(R.string.bookmark_menu_traceless_open)));
        menuItems.add(new UI4ItemSelectListView.MenuItem2(8, "menu_copy_link.png", ResourceUtil.getString(R.string.bookmark_menu_copy)));
        menuItems.add(new UI4ItemSelectListView.MenuItem2(12, "menu_delete_all.png", ResourceUtil.getString(R.string.bookmark_delete)));
        BookmarkBean bookmarkBean = new BookmarkBean();
        bookmarkBean.setTitle(listItem.getTitle());
        bookmarkBean.setSubtitle(listItem.getSubTitle());
        bookmarkBean.setIcon(listItem.getFavIcon());
        BookmarkMoreDialog bookmarkMoreDialog = new BookmarkMoreDialog(historyItemController.context, bookmarkBean, menuItems);
        bookmarkMoreDialog.setActionListener(historyItemController);
        bookmarkMoreDialog.show();
    }

    /**
     * requestAddBookmark and postAddBookmark both just call addBookmark with the same arguments.
     */
    public static void requestAddBookmark(HistoryItemController historyItemController, String url, String title) {
        historyItemController.addBookmark(url, title);
    }

    public static void postAddBookmark(HistoryItemController historyItemController, String url, String title) {
        historyItemController.addBookmark(url, title);
    }

    /**
     * An empty or null URL is ignored; otherwise title and URL are sent under the TITLE and URL
     * keys, followed by a bookmark refresh message.
     */
    private void addBookmark(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Bundle data = new Bundle();
            data.putString("TITLE", title);
            data.putString("URL", url);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_TO_BOOKMARK, 0, 0, data);
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_REFRESH_BOOKMARK);
        }
    }
}
