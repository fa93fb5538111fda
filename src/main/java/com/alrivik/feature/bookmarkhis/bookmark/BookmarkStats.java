/*
 * Builds and sends the bookmark page's statistics. Each event is a StatEvent built once in the
 * static initializer from a page name, an event name and a three-part code joined by
 * StrUtil.concat3. The report methods gather arguments, mostly counts from BookmarkRepository or
 * the tab state from HistorySyncManager, and pass them to StatAgent as clicks, exposures, custom
 * events or page properties. Two static counters carry counts from reportMergeGuideShow to
 * reportMergeFinishShow, so the finish report depends on the guide report running first in the
 * same process.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import androidx.annotation.NonNull;

import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

import history.HistorySyncManager;

/**
 * Has only static members, so the first access to any of them runs the static initializer, which
 * builds every event at once.
 */
public class BookmarkStats {

    /**
     * Built with ofBasic, so unlike the ofWithArg events it carries no trailing "bookmark"
     * argument.
     */
    public static final StatEvent addNavButton;

    /**
     * doneBtnClick, searchStart and searchSignOff are also ofBasic events, each with an event name
     * prefixed by "bookmark-".
     */
    public static final StatEvent doneBtnClick;

    public static final StatEvent searchStart;

    public static final StatEvent searchSignOff;

    /**
     * The events from here on are built with ofWithArg and pass "bookmark" as their extra
     * argument.
     */
    public static final StatEvent enterEditMode; // enter_editmode
    public static final StatEvent gesture; // gesture
    public static final StatEvent deleteBtnClick; // delete_btn_click

    /**
     * Each editMode variant has its own event name and code, so the same action is counted
     * separately when it is done in edit mode.
     */
    public static final StatEvent editModeDeleteBtnClick; // editmode_delete_btn_click
    public static final StatEvent moveBtnClick; // move_btn_click

    public static final StatEvent editModeMoveBtnClick; // editmode_move_btn_click
    public static final StatEvent editBtnClick; // edit_btn_click

    public static final StatEvent editModeEditBtnClick; // editmode_edit_btn_click
    public static final StatEvent addBookmarkFolder; // add_bookmark_folder

    /**
     * editModeMore and editModeMove use "editmode" as the middle code part instead of "bookmark".
     */
    public static final StatEvent editModeMore; // editmode_more
    public static final StatEvent editModeMove; // editmode_move
    public static final StatEvent share; // share

    public static final StatEvent editModeShare; // editmode_share
    public static final StatEvent addNav; // addnav
    public static final StatEvent editModeAddNav; // editmode_addnav

    public static final StatEvent refresh; // refresh
    public static final StatEvent webAddBookmark; // web_addbookmark
    public static final StatEvent webAddBookmarkChangeFolder; // web_addbookmark_changefolder

    public static final StatEvent bookmarkClick; // bookmark_click
    public static final StatEvent folderClick; // folder_click
    /**
     * loginDisplay and loginClick share the code parts "banner" and "login" and differ only in
     * event name. closeClick uses "banner" and "close".
     */
    public static final StatEvent loginDisplay; // login_display
    public static final StatEvent loginClick; // login_click
    public static final StatEvent closeClick; // close_click
    public static final StatEvent editModeSearchSameBookmark;

    /**
     * The trailing comments on these two give the last code part. The event names themselves add a
     * "bookmark_" prefix.
     */
    public static final StatEvent bookmarkInvalidShow; // invalid_show
    public static final StatEvent bookmarkWebsearchIcon; // invalid_search
    /**
     * addBookmarkFolderHome and addBookmarkFolderEditMode share the code part "button", so only
     * their event names tell them apart.
     */
    public static final StatEvent addBookmarkFolderHome; //button
    /**
     * copyLink, openInNewTab and openInIncognito all use the code part "more" and are told apart
     * only by event name.
     */
    public static final StatEvent copyLink; //copy_link
    public static final StatEvent openInNewTab; //open_in_newtab
    public static final StatEvent openInIncognito; //open_in_incognito
    public static final StatEvent addBookmarkFolderEditMode; //button

    /**
     * Private events are sent only through the report methods below.
     */
    private static final StatEvent historyTabClick;

    /**
     * exposureMaxIndex and swipeToBookmark share the code part "content". swipeToBookmark is sent
     * under the event name swype_to_bookmark.
     */
    private static final StatEvent exposureMaxIndex;
    private static final StatEvent swipeToBookmark;
    /**
     * Show and click events for two special folders, matched by guid in reportFolderShow and
     * reportPcOrOtherFolderClick. Each show/click pair shares one code part.
     */
    private static final StatEvent pcFolderShow;
    private static final StatEvent pcFolderClick;
    private static final StatEvent otherFolderShow;
    private static final StatEvent otherFolderClick;
    /**
     * The show event comes from reportFolderShow and the click event from reportDocsEntryClick.
     */
    private static final StatEvent docsEntryShow;
    private static final StatEvent docsEntryClick;
    /**
     * All three delete-revoke events carry the arguments built by buildDeleteParams.
     */
    private static final StatEvent delRevokeReal;
    private static final StatEvent delRevokeClick;
    private static final StatEvent delRevokeShow;
    /**
     * Both local merge button events send live counts from buildCountParams.
     */
    private static final StatEvent bookmarkLocalMergeBtnClk;
    private static final StatEvent bookmarkLocalMergeBtnShow;
    /**
     * Sent by reportMergeFinishShow with the counts cached by reportMergeGuideShow.
     */
    private static final StatEvent bookmarkMergeFinishShow;
    private static final StatEvent bookmarkMergeGuideClk;
    /**
     * Written only by reportMergeGuideShow and read only by reportMergeFinishShow. Until the guide
     * report runs, the finish report sends 0 for both counts.
     */
    private static int bookmarkCount;
    private static int folderCount;
    /**
     * Sent by reportMergeGuideShow with state always set to "0".
     */
    private static final StatEvent bookmarkMergeGuideShow;
    /**
     * Committed by reportBookmarkSyncFinish with counts derived from the repository.
     */
    private static final StatEvent bookmarkCloudAssetsFinish;

    static {
        // Every event takes the page name, an event name, and a code joined by StrUtil.concat3
        // from a fixed first part and two per-event parts.
        addNavButton = StatEvent.ofBasic("Page_set_bookmark", "book_add_nav_button", StrUtil.concat3("9456956", "bookmark", "add_nav_button"));
        StatEvent.ofBasic("Page_set_bookmark", "bookmark-move_btn_click", StrUtil.concat3("9456956", "bookmark", "move_btn_click"));
        doneBtnClick = StatEvent.ofBasic("Page_set_bookmark", "bookmark-done_btn_click", StrUtil.concat3("9456956", "bookmark", "done_btn_click"));
        searchStart = StatEvent.ofBasic("Page_set_bookmark", "bookmark-search_start", StrUtil.concat3("9456956", "bookmark", "search_start"));
        searchSignOff = StatEvent.ofBasic("Page_set_bookmark", "bookmark-search_sign_off", StrUtil.concat3("9456956", "bookmark", "search_sign_off"));
        // Every ofWithArg event in this block passes "bookmark" as its fourth argument.
        enterEditMode = StatEvent.ofWithArg("Page_set_bookmark", "enter_editmode", StrUtil.concat3("9456956", "bookmark", "enter_editmode"),"bookmark");
        gesture = StatEvent.ofWithArg("Page_set_bookmark", "gesture", StrUtil.concat3("9456956", "bookmark", "bookmark_gesture"),"bookmark");
        deleteBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "delete_btn_click", StrUtil.concat3("9456956", "bookmark", "delete_btn_click"),"bookmark");
        editModeDeleteBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "editmode_delete_btn_click", StrUtil.concat3("9456956", "bookmark", "editmode_delete_btn_click"),"bookmark");
        moveBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "move_btn_click", StrUtil.concat3("9456956", "bookmark", "move_btn_click"),"bookmark");
        editModeMoveBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "editmode_move_btn_click", StrUtil.concat3("9456956", "bookmark", "editmode_move_btn_click"),"bookmark");
        editBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "edit_btn_click", StrUtil.concat3("9456956", "bookmark", "edit_btn_click"),"bookmark");
        editModeEditBtnClick = StatEvent.ofWithArg("Page_set_bookmark", "editmode_edit_btn_click", StrUtil.concat3("9456956", "bookmark", "editmode_edit_btn_click"),"bookmark");
        addBookmarkFolder = StatEvent.ofWithArg("Page_set_bookmark", "add_bookmark_folder", StrUtil.concat3("9456956", "bookmark", "add_bookmark_folder"),"bookmark");
        editModeMore = StatEvent.ofWithArg("Page_set_bookmark", "editmode_more", StrUtil.concat3("9456956", "editmode", "more"),"bookmark");
        editModeMove = StatEvent.ofWithArg("Page_set_bookmark", "editmode_move", StrUtil.concat3("9456956", "editmode", "move"),"bookmark");
        share = StatEvent.ofWithArg("Page_set_bookmark", "share", StrUtil.concat3("9456956", "bookmark", "share"),"bookmark");
        editModeShare = StatEvent.ofWithArg("Page_set_bookmark", "editmode_share", StrUtil.concat3("9456956", "bookmark", "editmode_share"),"bookmark");
        addNav = StatEvent.ofWithArg("Page_set_bookmark", "addnav", StrUtil.concat3("9456956", "bookmark", "addnav"),"bookmark");
        editModeAddNav = StatEvent.ofWithArg("Page_set_bookmark", "editmode_addnav", StrUtil.concat3("9456956", "bookmark", "editmode_addnav"),"bookmark");
        refresh = StatEvent.ofWithArg("Page_set_bookmark", "refresh", StrUtil.concat3("9456956", "bookmark", "refresh"),"bookmark");
        webAddBookmark = StatEvent.ofWithArg("Page_set_bookmark", "web_addbookmark", StrUtil.concat3("9456956", "bookmark", "web_addbookmark"),"bookmark");
        webAddBookmarkChangeFolder = StatEvent.ofWithArg("Page_set_bookmark", "web_addbookmark_changefolder", StrUtil.concat3("9456956", "bookmark", "web_addbookmark_changefolder"),"bookmark");
        bookmarkClick = StatEvent.ofWithArg("Page_set_bookmark", "bookmark_click", StrUtil.concat3("9456956", "bookmark", "bookmark_click"),"bookmark");
        folderClick = StatEvent.ofWithArg("Page_set_bookmark", "folder_click", StrUtil.concat3("9456956", "bookmark", "folder_click"),"bookmark");
        loginDisplay = StatEvent.ofWithArg("Page_set_bookmark", "login_display", StrUtil.concat3("9456956", "banner", "login"),"bookmark");
        loginClick = StatEvent.ofWithArg("Page_set_bookmark", "login_click", StrUtil.concat3("9456956", "banner", "login"),"bookmark");
        closeClick = StatEvent.ofWithArg("Page_set_bookmark", "close_click", StrUtil.concat3("9456956", "banner", "close"),"bookmark");
        editModeSearchSameBookmark = StatEvent.ofWithArg("Page_set_bookmark", "editmode_search_same_bookmark", StrUtil.concat3("9456956", "bookmark", "editmode_search_same_bookmark"),"bookmark");
        bookmarkInvalidShow = StatEvent.ofWithArg("Page_set_bookmark", "bookmark_invalid_show", StrUtil.concat3("9456956", "bookmark", "invalid_show"),"bookmark");
        bookmarkWebsearchIcon = StatEvent.ofWithArg("Page_set_bookmark", "bookmark_websearch_icon", StrUtil.concat3("9456956", "bookmark", "invalid_search"),"bookmark");
        addBookmarkFolderHome = StatEvent.ofWithArg("Page_set_bookmark", "add_bookmark_folder_home", StrUtil.concat3("9456956", "bookmark", "button"),"bookmark");
        copyLink = StatEvent.ofWithArg("Page_set_bookmark", "copy_link", StrUtil.concat3("9456956", "bookmark", "more"),"bookmark");
        openInNewTab = StatEvent.ofWithArg("Page_set_bookmark", "open_in_newtab", StrUtil.concat3("9456956", "bookmark", "more"),"bookmark");
        openInIncognito = StatEvent.ofWithArg("Page_set_bookmark", "open_in_incognito", StrUtil.concat3("9456956", "bookmark", "more"),"bookmark");
        addBookmarkFolderEditMode = StatEvent.ofWithArg("Page_set_bookmark", "add_bookmark_folder_editmode", StrUtil.concat3("9456956", "bookmark", "button"),"bookmark");
        historyTabClick = StatEvent.ofWithArg("Page_set_bookmark", "history_tab_click", StrUtil.concat3("9456956", "bookmark", "main_tab"),"bookmark");
        exposureMaxIndex = StatEvent.ofWithArg("Page_set_bookmark","exposure_max_index",StrUtil.concat3("9456956","bookmark","content"),"bookmark");
        swipeToBookmark = StatEvent.ofWithArg("Page_set_bookmark","swype_to_bookmark",StrUtil.concat3("9456956","bookmark","content"),"bookmark");
        pcFolderShow = StatEvent.ofWithArg("Page_set_bookmark","pcfolder_show",StrUtil.concat3("9456956","bookmark","pc_folder"),"bookmark");
        pcFolderClick = StatEvent.ofWithArg("Page_set_bookmark","pcfolder_click",StrUtil.concat3("9456956","bookmark","pc_folder"),"bookmark");
        otherFolderShow = StatEvent.ofWithArg("Page_set_bookmark","otherfolder_show",StrUtil.concat3("9456956","bookmark","other_folder"),"bookmark");
        otherFolderClick = StatEvent.ofWithArg("Page_set_bookmark","otherfolder_click",StrUtil.concat3("9456956","bookmark","other_folder"),"bookmark");
        docsEntryShow = StatEvent.ofWithArg("Page_set_bookmark","docsentry_show",StrUtil.concat3("9456956","bookmark","docsentry"),"bookmark");
        docsEntryClick = StatEvent.ofWithArg("Page_set_bookmark","docsentry_click",StrUtil.concat3("9456956","bookmark","docsentry"),"bookmark");
        delRevokeReal = StatEvent.ofWithArg("Page_set_bookmark","del_revoke_real",StrUtil.concat3("9456956","bookmark","del_revoke_real"),"bookmark");
        delRevokeClick = StatEvent.ofWithArg("Page_set_bookmark","del_revoke_click",StrUtil.concat3("9456956","bookmark","del_revoke_click"),"bookmark");
        delRevokeShow = StatEvent.ofWithArg("Page_set_bookmark","del_revoke_show",StrUtil.concat3("9456956","bookmark","del_revoke_show"),"bookmark");
        // Here the middle code part is "bookmark_local_merge_btn", with "clk" or "show" as the
        // last part.
        bookmarkLocalMergeBtnClk = StatEvent.ofWithArg("Page_set_bookmark","bookmark_local_merge_btn_clk",StrUtil.concat3("9456956","bookmark_local_merge_btn","clk"),"bookmark");
        bookmarkLocalMergeBtnShow = StatEvent.ofWithArg("Page_set_bookmark","bookmark_local_merge_btn_show",StrUtil.concat3("9456956","bookmark_local_merge_btn","show"),"bookmark");
        bookmarkMergeFinishShow = StatEvent.ofWithArg("Page_set_bookmark","bookmark_merge_finish_show",StrUtil.concat3("9456956","merge_finish","show"),"bookmark");
        bookmarkMergeGuideClk = StatEvent.ofWithArg("Page_set_bookmark","bookmark_merge_guide_clk",StrUtil.concat3("9456956","merge_guide","click"),"bookmark");
        // The counters are set among the event assignments. Their position doesn't matter, because
        // no event initialization reads them.
        bookmarkCount = 0;
        folderCount = 0;
        bookmarkMergeGuideShow = StatEvent.ofWithArg("Page_set_bookmark","bookmark_merge_guide_show",StrUtil.concat3("9456956","merge_guide","show"),"bookmark");
        bookmarkCloudAssetsFinish = StatEvent.ofWithArg("Page_set_bookmark","bookmark_cloudassets_finish",StrUtil.concat3("9456956","cloudassets","finish"),"bookmark");
    }

    /**
     * The parameters shadow the static counters. When isUseRealCount is true, the passed counts
     * are ignored and buildDeleteParams reads them from the repository.
     */
    public static void reportDelRevokeShow(int bookmarkCount, int folderCount, boolean isDeleteAll, boolean isUseRealCount) {
        HashMap<String,String> args = buildDeleteParams(bookmarkCount,folderCount,isDeleteAll,isUseRealCount);
        StatAgent.exposure(BookmarkStats.delRevokeShow, args);
    }

    /**
     * Counts bookmarks as the repository total minus the visible count, which it reports as the
     * folder count. For example, getCount 30 and getVisibleCount 5 give 25 bookmarks and 5
     * folders. The local variables shadow the static counters, which stay unchanged.
     */
    public static void reportBookmarkSyncFinish(boolean isAutoSync) {
        int count = BookmarkRepository.getInstance().getCount();
        int folderCount = BookmarkRepository.getInstance().getVisibleCount();
        int bookmarkCount = count - folderCount;
        HashMap<String,String> args = new HashMap<>();
        args.put("bookmark_count", "" + bookmarkCount);
        args.put("folder_count", "" + folderCount);
        // auto_sync is "0" when isAutoSync is true and "1" when it is false.
        args.put("auto_sync", isAutoSync ? "0" : "1");
        StatAgent.commitEvent(BookmarkStats.bookmarkCloudAssetsFinish, args);
        // The log line repeats the reported numbers together with the raw boolean.
        Logger.log("书签同步success"+
                " statBookmarkSyncFinish bookmarkCount = " + bookmarkCount +
                ", folderCount = " + folderCount +
                ", auto_sync = " + isAutoSync);
    }

    /**
     * Unlike the other reports, this one stores its counts in the static fields, so
     * reportMergeFinishShow can send them later. countLocal is narrowed with an int cast.
     */
    public static void reportMergeGuideShow() {
        HashMap<String,String> args = new HashMap<>();
        bookmarkCount = (int) BookmarkRepository.getInstance().countLocal();
        folderCount = (int) BookmarkRepository.getInstance().getVisibleCount();
        args.put("bookmark_count", "" + bookmarkCount);
        args.put("folder_count", "" + folderCount);
        args.put("state", "0");
        StatAgent.exposure(BookmarkStats.bookmarkMergeGuideShow, args);
    }

    /**
     * Reads the counts at call time, so it reflects the repository as it is at the click.
     */
    public static void reportLocalMergeClick() {
        HashMap<String, String> args = buildCountParams();
        StatAgent.clickWithArgs(BookmarkStats.bookmarkLocalMergeBtnClk, args);
    }

    /**
     * Sends one exposure per matching item, so repeated matches in the list send repeated events.
     * An empty list sends nothing, and a null list throws NullPointerException.
     */
    public static void reportFolderShow(List<BookmarkItem2> currentFolderData) {
        for (BookmarkItem2 bookmarkItem : currentFolderData) {
            // Only folders are checked against the two special guids, and a folder matching
            // neither sends nothing.
            if (BookmarkUtil.isFolder(bookmarkItem)) {
                if (StringUtils2.isSame(bookmarkItem.guid, "__pc_folder##fbc915a**cdbb")) {
                    Map<String,String> args = buildCurrentPageParams();
                    StatAgent.exposure(BookmarkStats.pcFolderShow, args);
                } else if (StringUtils2.isSame(bookmarkItem.guid, "__other_folder##fbc915a**cdbb")) {
                    Map<String,String> args = buildCurrentPageParams();
                    StatAgent.exposure(BookmarkStats.otherFolderShow, args);
                }
            } else if (BookmarkUtil.isDocsEntry(bookmarkItem)) {
                Map<String,String> args = buildCurrentPageParams();
                StatAgent.exposure(BookmarkStats.docsEntryShow, args);
            }

        }
    }

    /**
     * Sends the same counts as reportLocalMergeClick, but as an exposure.
     */
    public static void reportLocalMergeShow() {
        HashMap<String, String> args = buildCountParams();
        StatAgent.exposure(BookmarkStats.bookmarkLocalMergeBtnShow, args);
    }

    /**
     * Uses the cached counts rather than a fresh repository read.
     */
    public static void reportMergeFinishShow() {
        HashMap<String,String> args = new HashMap<>();
        args.put("bookmark_count", "" + bookmarkCount);
        args.put("folder_count", "" + folderCount);
        StatAgent.customWithArgs(19999, BookmarkStats.bookmarkMergeFinishShow, args);
    }

    /**
     * Sent as a custom event, unlike the exposure and click used for the other two revoke events.
     */
    public static void reportDeleteRealBookmark(int bookmarkCount, int folderCount, boolean isDeleteAll, boolean isUseCountBookmark) {
        HashMap<String, String> args = buildDeleteParams(bookmarkCount, folderCount, isDeleteAll, isUseCountBookmark);
        StatAgent.customWithArgs(19999, BookmarkStats.delRevokeReal, args);
    }

    public static void reportDeleteRevokeClick(int bookmarkCount, int folderCount, boolean isDeleteAll, boolean isUseCountBookmark) {
        HashMap<String, String> args = buildDeleteParams(bookmarkCount,folderCount, isDeleteAll, isUseCountBookmark);
        StatAgent.clickWithArgs(BookmarkStats.delRevokeClick,args);
    }

    /**
     * Sets properties on the given PageInfo rather than sending an event. Each flag is "1" or "0".
     */
    public static void reportSyncStatus(PageInfo bookmarkPageInfo) {
        HashMap<String, String> args = new HashMap<>();
        args.put("is_cloudassets", SyncSettingManager.getInstance().isEnabled(SyncSettingType.BOOKMARK) ? "1" : "0");
        args.put("is_sign", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        StatAgent.updatePageProperties(bookmarkPageInfo, args);
    }

    /**
     * current_page is "bookmark" when HistorySyncManager reports the bookmark tab and "history"
     * otherwise.
     */
    private static Map<String,String> buildCurrentPageParams() {
        HashMap<String,String> args = new HashMap<>();
        args.put("current_page", HistorySyncManager.getInstance().isBookmarkTab() ? "bookmark" : "history");
        return args;
    }

    @NonNull
    private static HashMap<String,String> buildCountParams() {
        HashMap<String,String> args = new HashMap<>();
        args.put("bookmark_count", "" + BookmarkRepository.getInstance().countLocal());
        args.put("folder_count", "" + BookmarkRepository.getInstance().getVisibleCount());
        return args;
    }

    @NonNull
    private static HashMap<String,String> buildDeleteParams(int bookmarkCount, int folderCount, boolean isDeleteAll, boolean isUseCountBookmark) {
        int localBookmarkCount = bookmarkCount;
        int localFolderCount = folderCount;
        if (isUseCountBookmark) {
            localBookmarkCount = BookmarkRepository.getInstance().getCount();
            localFolderCount = BookmarkRepository.getInstance().getVisibleCount();
            localBookmarkCount = localBookmarkCount - localFolderCount;
        }
        HashMap<String,String> args = new HashMap<>();
        args.put("bookmarknum", "" + localBookmarkCount);
        args.put("foldernum", "" + localFolderCount);
        args.put("del_from", isDeleteAll ? "0" : "1");
        return args;
    }

    public static void reportHistoryTabClick() {
        StatAgent.click(BookmarkStats.historyTabClick);
    }

    public static void reportSwipeToBookmark() {
        StatAgent.custom(19999,BookmarkStats.swipeToBookmark);
    }

    /**
     * Skips reporting only when the max index is 0. Any other value, including a negative one, is
     * sent.
     */
    public static void reportExposureMaxIndex() {
        HashMap<String,String> args = new HashMap<>();
        int maxIndex = HistorySyncManager.getInstance().getMaxIndex();
        if(maxIndex == 0) return;
        args.put("max_index",""+maxIndex);
        StatAgent.customWithArgs(19999,BookmarkStats.exposureMaxIndex,args);
    }

    /**
     * The action string is sent exactly as given.
     */
    public static void reportMergeGuideClick(String action) {
        HashMap<String,String> args = new HashMap<>();
        args.put("action", action);
        StatAgent.clickWithArgs(BookmarkStats.bookmarkMergeGuideClk, args);
    }

    /**
     * Builds a new StatEvent on each call. The local and non-local variants differ in event name
     * but share the same code parts.
     */
    public static void reportMergeCheckClick(boolean checkAction, boolean isLocalMerge) {
        HashMap<String,String> args = new HashMap<>();
        args.put("action", checkAction ? "merge" : "cancel");
        StatEvent builder = StatEvent.ofWithArg("Page_set_bookmark", 
                isLocalMerge ? "bookmark_local_merge_check_clk" : "bookmark_merge_check_clk",
                StrUtil.concat3("9456956", "merge_check", "click"),"bookmark");
        StatAgent.clickWithArgs(builder, args);
    }

    public static void reportDocsEntryClick() {
        StatAgent.click(BookmarkStats.docsEntryClick);
    }

    /**
     * Non-folders return at once, and folders whose guid matches neither special value send
     * nothing.
     */
    public static void reportPcOrOtherFolderClick(BookmarkItem2 bookmarkItem) {
        if (!BookmarkUtil.isFolder(bookmarkItem)) {
            return;
        }
        if (StringUtils2.isSame(bookmarkItem.guid, "__pc_folder##fbc915a**cdbb")) {
            StatAgent.click(BookmarkStats.pcFolderClick);
        } else if (StringUtils2.isSame(bookmarkItem.guid, "__other_folder##fbc915a**cdbb")) {
            StatAgent.click(BookmarkStats.otherFolderClick);
        }
    }

}
