/*
 * Runs a two-tab window with the bookmark view at index 0 and the history view at index 1, built
 * by child BookmarkController and HistoryController instances. onCreate creates the children, and
 * they receive every notification and any message this class does not handle itself.
 * MSG_SHOW_BOOKMARK_HISTORY_WINDOW either switches the tab of the window already on top or builds
 * and pushes a new window through showPage. Exit messages, the back key and onWindowExitEvent all
 * go through handleBookmarkHistoryTabView, which steps back through bookmark edit mode and folders
 * before popping the window. History sync after login starts only once both the history login
 * confirmation and a finished settings sync have set their flags.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import historystat.HistoryStatEvents;

import com.bririlin.browser.R;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkBarView;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkController;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkLoginConfig;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkMerge;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkTitleData;
import com.alrivik.feature.bookmarkhis.bookmark.thirdparty.BookmarkCopyTipHandler;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.TabPagerAdapter;
import com.alrivik.feature.bookmarkhis.history.HistoryController;
import com.alrivik.feature.bookmarkhis.history.HistoryPageHelper;
import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginState;
import com.alrivik.feature.bookmarkhis.history.model.HistoryManager;
import com.alrivik.feature.bookmarkhis.history.view.HistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import com.ui.edittext.ContextMenuItem;

import appcontext.AppContextHolder;

import syncguide.SyncSettingGuide;

import fv2.KeyValueStore;

import statreport.JsonStatReporter;

import historysetting.HistorySyncSetting;

import cloudsync.TaskDispatcher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import history.HistorySyncManager;
import historysync.HistorySyncTask;

import cms.CmsConfig;

import messaging.MessageBus;
import messaging.NotificationCenter;

import common.TaskExecutor2;

import stat.PageHost;

/**
 * The WindowCallbacks methods are registered on the tab view in showPage, so back keys and state
 * changes of that window arrive here.
 */
public class BookmarkHistoryController extends BaseController implements WindowCallbacks {

    /**
     * These are both tab indices and indices into mArrayList, so the list order must match them.
     */
    public static final int BOOKMARK_POSITION = 0;
    public static final int HISTORY_POSITION = 1;
    private BookmarkController mBookmarkController;
    /**
     * Rebuilt by each showPage and read by onTabSelected and handleBookmarkHistoryTabView; it is
     * null until the first showPage.
     */
    private ArrayList<TabPagerAdapter.TabItem> mArrayList;
    private HistoryController mHistoryController;
    /**
     * Set to null on every pop and on window state 13, so a null value means no tab window is
     * open.
     */
    private BookmarkHistoryTabView mBookmarkHistoryTabView;
    private Activity mActivity;
    /**
     * Reset to false in showPage, so the copy tip is attempted at most once per opening of the
     * window.
     */
    private boolean mShowBookmarkCopyTip;
    /**
     * Set by a confirmed login that started from the history tab and never set back to false here;
     * historySyncIfNeed also needs mSettingSyncFinished.
     */
    private boolean mLoginSuccessInHistory = false;
    private boolean mSettingSyncFinished = false;

    /**
     * Keeps the on-start sync-status stat to one report per controller instance.
     */
    private boolean mHadStatHistorySyncSwitch = false;
    /**
     * One flag for both tabs: once either login check sets it, later checks return early until
     * window state 13 clears it.
     */
    private boolean mLoginDialogShowed;

    /**
     * The context-menu callbacks take no action in this controller.
     */
    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    protected void onCreate(WindowEnvironment env) {
        // The base setup runs first because env is then passed on to both child controllers.
        super.onCreate(env);
        NotificationCenter.getInstance().register(new int[]{NotificationDef.N_FOREGROUND_CHANGE}, getClass());
        mActivity = env.getActivity();
        // The children are created only here, so onMessage and onNotification depend on onCreate
        // having run first.
        mBookmarkController = new BookmarkController();
        mBookmarkController.onCreate(env);
        mHistoryController = new HistoryController();
        mHistoryController.onCreate(env);
    }

    @Override
    public View onGetViewBehind(View view) {
        SystemUtil.hideSoftInput(mActivity, view);
        // Hides the keyboard first, then returns the window manager's window behind an AbsWindow,
        // or null for any other view.
        return (view instanceof AbsWindow) ? getWindowManager().getWindowBehind((AbsWindow) view) : null;
    }


    @Override
    public void onMessage(int what, Message message) {
        if (what == MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW) {
            // Defaults apply when obj is neither type: the bookmark tab opens with an empty entry.
            // For example, obj = Integer 1 opens the history tab with entry "".
            int position = 0;
            Object param = message.obj;
            String entry = "";
            if (param instanceof Integer) {
                position = (Integer) message.obj;
            } else if (param instanceof BookmarkHistoryParam) {
                BookmarkHistoryParam bookmarkHistoryParam = (BookmarkHistoryParam) param;
                position = bookmarkHistoryParam.getIndex();
                entry = bookmarkHistoryParam.getEntry();
            }

            AbsWindow topWindow = getWindowManager().getCurrentWindow();
            // When the tab window is already on top, only the tab changes; nothing is rebuilt and
            // entry is dropped.
            if (topWindow == mBookmarkHistoryTabView) {
                mBookmarkHistoryTabView.selectTab(position);
            } else {
                showPage(position, entry);
            }
        } else if (MessageDef.MSG_DELETE_BOOKMARK_HISTORY_WINDOW == what ||
                // 历史页面传来的退出事件
                MessageDef.MSG_EXIT_HISTORY_WINDOW == what ||
                MessageDef.MSG_EXIT_BOOKMARK_PAGE == what) {
            // All three exit messages share the same step-back logic as the back key.
            handleBookmarkHistoryTabView();
        } else if (MessageDef.MSG_GOTO_LOGIN_FROM_BOOKMARK == what) {
            gotoLogin(BOOKMARK_POSITION);
        } else if (MessageDef.MSG_GOTO_LOGIN_FROM_HISTORY == what) {
            gotoLogin(HISTORY_POSITION);
        } else if (what == MessageDef.MSG_SET_BOOKMARK_TITLE) {
            // Title messages are dropped while no tab window exists.
            if (mBookmarkHistoryTabView != null) {
                Object obj = message.obj;
                if (obj instanceof BookmarkTitleData) {
                    BookmarkTitleData bookmarkTitleData = (BookmarkTitleData) obj;
                    // At the root folder the tab strip returns and swiping between tabs is
                    // allowed; inside a subfolder the folder title replaces the tabs and pager
                    // scrolling is turned off.
                    if (bookmarkTitleData.isRootFolder()) {
                        mBookmarkHistoryTabView.showTabs();
                        mBookmarkHistoryTabView.setViewPagerCanScroll(true);
                    } else {
                        mBookmarkHistoryTabView.showTitle(bookmarkTitleData.getTitle());
                        mBookmarkHistoryTabView.setViewPagerCanScroll(false);
                    }
                }
            }
        } else {
            // Each unhandled message goes to both children, the bookmark controller first.
            mBookmarkController.onMessage(what, message);
            mHistoryController.onMessage(what, message);
        }
    }

    @Override
    public void onWindowExitEvent(boolean bForce) {
        // bForce is not used; a forced exit follows the same path as the back key.
        handleBookmarkHistoryTabView();
    }

    private void gotoLogin(int position) {
        // Only 0 selects the bookmark sources; any other position maps to the history login and
        // bind sources.
        AccountDefine.LoginSource loginSrc = position == BOOKMARK_POSITION
                ? AccountDefine.LoginSource.BOOKMARK : AccountDefine.LoginSource.HISTORY;
        AccountDefine.BindSource bindSrc = position == BOOKMARK_POSITION
                ? AccountDefine.BindSource.BOOKMARK : AccountDefine.BindSource.HISTORY;
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                loginSrc,
                bindSrc));
        config.setEntrySource("2");
        // Only a login started from history records success and tries to start sync; confirming a
        // bookmark login does nothing further here.
        config.setOnConfirm(() -> {
            if (position == HISTORY_POSITION) {
                mLoginSuccessInHistory = true;
                historySyncIfNeed();
            }
        });

        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }

    @Override
    public void onNotification(int type, Message message) {
        // The children see each notification before this class reacts to it.
        mHistoryController.onNotification(type, message);
        mBookmarkController.onNotification(type, message);
        if (NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH == type) {
            // When arg1 is 0, the syncing state is cleared 3000 ms later on the UI thread, and
            // only if sync is available. Any other arg1 marks the settings sync finished and
            // retries the history sync.
            if (message.arg1 == 0) {
                if (TaskDispatcher.getInstance().isSyncAvailable()) {
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> HistorySyncSetting.getInstance().setSyncing(false), 3000L);
                }
            } else {
                mSettingSyncFinished = true;
                historySyncIfNeed();
            }
            if (!mHadStatHistorySyncSwitch) {
                // 只统计一次启动的时候的状态
                mHadStatHistorySyncSwitch = true;
                HistoryStatEvents.statSyncStatus("history_sync_status_on_start");
            }
        }
        // This runs for every notification type whenever the tab window exists, not only for theme
        // changes.
        if (mBookmarkHistoryTabView != null) {
            mBookmarkHistoryTabView.onThemeChanged();
        }
    }

    private void handleBookmarkHistoryTabView() {
        // Runs before the field can be nulled below, because hideInputMethod passes
        // mBookmarkHistoryTabView.
        hideInputMethod();
        // On the bookmark tab, a back step first leaves edit mode, then climbs one folder, and
        // pops the window only at the root. If that tab's view is not a BookmarkBarView, nothing
        // happens.
        if (mBookmarkHistoryTabView != null && mBookmarkHistoryTabView.getCurPage() == BOOKMARK_POSITION) {
            if (mArrayList != null && mArrayList.size() > 0
                    && mArrayList.get(BOOKMARK_POSITION).view instanceof BookmarkBarView) {
                BookmarkBarView view = (BookmarkBarView) mArrayList.get(BOOKMARK_POSITION).view;
                if (view.isEditModel()) {
                    view.exitEditMode();
                } else {
                    // 处理书签模块的返回按钮事件
                    if (!mBookmarkController.isExitBookmark()) {
                        mBookmarkController.backUp();
                    } else {
                        getWindowManager().popWindow(true);
                        mBookmarkHistoryTabView = null;
                        mBookmarkController.resetDir();
                    }
                }
            }
        } else {
            // Reached on the history tab and also when no tab view exists; either way the top
            // window is popped and the bookmark directory is reset.
            getWindowManager().popWindow(true);
            mBookmarkHistoryTabView = null;
            mBookmarkController.resetDir();
        }
    }


    private void showPage(int position, String entry) {
        // The login check runs asynchronously, so it can finish after the window below is pushed.
        showLoginDialogIfNeed(position);
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        // Clearing the list and the copy-tip flag makes each opening start fresh.
        mArrayList.clear();
        mBookmarkHistoryTabView = null;
        mShowBookmarkCopyTip = false;
        BookmarkBarView barView = mBookmarkController.showBookmark(false);
        HistoryWindow historyWindow = mHistoryController.showHistoryWindow(false, entry);
        TabPagerAdapter.TabItem bookmark = new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.bookmark), barView);
        // The order matters: add(1, ...) on an empty ArrayList throws IndexOutOfBoundsException,
        // so the bookmark item must go in first.
        mArrayList.add(BOOKMARK_POSITION, bookmark);
        TabPagerAdapter.TabItem history = new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.history), historyWindow);
        mArrayList.add(HISTORY_POSITION, history);
        mBookmarkHistoryTabView = new BookmarkHistoryTabView(mActivity, mArrayList, getWindowManager());
        mBookmarkHistoryTabView.setWindowCallBacks(this);
        mBookmarkHistoryTabView.selectTab(position);
        // BookmarkPagerHost receives this controller and the history window, the same pair that
        // notifyPageSelected takes.
        mBookmarkHistoryTabView.setPagerHost(new BookmarkPagerHost(this, historyWindow));
        // The window is pushed only after its callbacks, tab and pager host are set.
        getEnv().getWindowManager().pushWindow(mBookmarkHistoryTabView, true);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> StartupPerfStat.stat("Nav_Bookmark", StartupPerfStat.Type.VIEW, null));
        // The opening tab gets the same per-tab work that onTabSelected does for a switch.
        if (position == HISTORY_POSITION) {
            showSyncMenuOrDialogIfNeed();
            HistoryStatEvents.statSyncStatus("history_sync_status_on_page");

            HistoryView historyView = historyWindow.getHistoryView();
            historyWindow.reloadAiTool();
            if (historyView != null) {
                historyView.postDelayed(()->HistoryView.reportVisibleItems(historyView), 200);
            }
        } else {
            showBookmarkCopyTip();
            barView.postDelayed(()->BookmarkBarView.onShowDelayed(barView), 200);
            // Opening on the bookmark tab marks the merge display as pending and stores false for
            // can_show_upgrade_logic in the bookmark_merge file.
            BookmarkMerge.markPendingDisplay();
            KeyValueStore.putBooleanInFile(AppContextHolder.getContext(), "bookmark_merge",
                    "can_show_upgrade_logic",
                    false);
        }
        showBookmarkGuide(position);
        // Position 0 reports widget_bookmark, and any other position reports widget_history.
        String type = position == BOOKMARK_POSITION ? "widget_bookmark" : "widget_history";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            // put with a non-null key and a string value does not throw on JSONObject, so this
            // wrap is not expected to run.
            throw new RuntimeException(e);
        }
        JsonStatReporter.report(jsonObject, null);
    }

    /** The tab view's pager host hands a tab switch to its controller here. */
    public static void notifyPageSelected(BookmarkHistoryController controller, HistoryWindow historyWindow, int position) {
        // Gives code outside this class a route to the private onTabSelected.
        controller.onTabSelected(historyWindow, position);
    }

    // 切换书签/历史页签
    private void onTabSelected(HistoryWindow historyWindow, int position) {
        HistoryPageHelper.getInstance().onTabSwitched();
        // Both views are cast to PageHost, so each tab view must implement it or tab switching
        // throws.
        View bookmarkPage = mArrayList.get(BOOKMARK_POSITION).view;
        View historyPage = mArrayList.get(HISTORY_POSITION).view;
        if (position == BOOKMARK_POSITION) {
            PageHost hiddenPage = (PageHost) historyPage;
            PageShowTracker.trackPageShow((PageHost) bookmarkPage, false);
            // Switching to bookmarks always turns off bookmark batch mode.
            BookmarkModelManager.getInstance().setBatchMode(false);
            if (bookmarkPage instanceof BookmarkBarView) {
                BookmarkBarView barView = (BookmarkBarView) bookmarkPage;
                barView.postDelayed(()->BookmarkBarView.onShowDelayed(barView), 200L);
                BookmarkStats.reportSyncStatus(barView);
            }
            // The copy tip guard means a switch back to bookmarks does not show the tip a second
            // time in one opening.
            showBookmarkCopyTip();
        } else {
            // Leaving bookmarks dismisses the BookmarkRevocationManager instance before the
            // history work.
            BookmarkRevocationManager.getInstance().dismiss();
            showSyncMenuOrDialogIfNeed();
            PageHost hiddenPage = (PageHost) bookmarkPage;
            PageShowTracker.trackPageShow((PageHost) historyPage, false);
            HistoryStatEvents.statPageShow();
            HistoryStatEvents.statSyncStatus("history_sync_status_on_page");
            HistoryView historyView = historyWindow.getHistoryView();
            historyWindow.reloadAiTool();
            if (historyView != null) {
                historyView.postDelayed(()->HistoryView.reportVisibleItems(historyView), 200L);
            }
        }
        // These steps run for both tabs after the tab-specific work.
        hideInputMethod();
        showLoginDialogIfNeed(position);
        showBookmarkGuide(position);
    }

    private void showSyncMenuOrDialogIfNeed() {
        // Nothing happens until the history controller has a window.
        if (mHistoryController == null || mHistoryController.getHistoryWindow() == null) {
            return;
        }
        // A null data list counts as 0 items. For example, a list of 12 entries passes 12 to
        // showSyncMenuOrDialog.
        int historyCount = 0;
        if (mHistoryController.getHistoryDataList() != null) {
            historyCount = mHistoryController.getHistoryDataList().size();
        }
        HistorySyncManager.getInstance().showSyncMenuOrDialog(getContext(), mHistoryController.getHistoryWindow(), historyCount);
    }

    private void showBookmarkGuide(int position) {
        // The sync-setting guide is shown only for the bookmark tab, 1000 ms later on the UI
        // thread.
        if (position == BOOKMARK_POSITION) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI,
                    () -> SyncSettingGuide.getInstance().showGuide(SyncSettingType.BOOKMARK), 1000);
        }
    }

    private void hideInputMethod() {
        // The tab view may already be null here after a pop.
        SystemUtil.hideSoftInput(getContext(), mBookmarkHistoryTabView);
    }

    private void showBookmarkCopyTip() {
        // The flag is set before tryShow, so a later call in the same opening returns early
        // whether or not the tip appeared.
        if (mShowBookmarkCopyTip) {
            return;
        }
        mShowBookmarkCopyTip = true;
        new BookmarkCopyTipHandler().tryShow();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        // The window reference and the login-dialog flag are cleared before the CMS check, so they
        // reset even when the max-index stats are switched off.
        if (newState == 13) {
            mBookmarkHistoryTabView = null;
            // 重置弹窗状态
            mLoginDialogShowed = false;
            if (!CmsConfig.getBoolean("cms_bookmark_stat_max_index_switch", true)) {
                return;
            }
            HistoryStatEvents.statMaxIndex();
            BookmarkStats.reportExposureMaxIndex();
            HistorySyncManager.getInstance().statMaxIndex();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key on the tab window is consumed; ACTION_DOWN and keys on
        // other windows return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (window instanceof BookmarkHistoryTabView) {
                handleBookmarkHistoryTabView();
                return true;
            }
        }
        return false;
    }

    /**
     * No action when a background window is popped.
     */
    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    private void historySyncIfNeed() {
        // With history sync off, neither flag is checked and the syncing state is left as is.
        if (!HistorySyncSetting.getInstance().isSyncOn()) {
            // 历史同步已经没打开了
            // 不需要接着做了
            return;
        }
        // The two flags can be set in either order. For example, if login confirms first, this
        // call takes the else branch; the later settings-sync notification sets the second flag,
        // and that call starts the sync.
        if (mLoginSuccessInHistory && mSettingSyncFinished) {
            // 登录成功且同步设置完成后, 执行历史记录的同步
            HistorySyncSetting.getInstance().setNeedSync(true);
            HistorySyncManager.getInstance().startSync();
            HistorySyncManager syncManager = HistorySyncManager.getInstance();
            Context context = getContext();
            // 历史云同步提示只弹出一次
            if (AccountManager.getInstance().isLogin() && HistorySyncSetting.getInstance().isSyncOn()
                    && CmsConfig.getBoolean("cms_history_cloud_sync_notice_switch", true)
                    && !KeyValueStore.getBoolean("FEEFACC1B30ED61E", false)) {
                KeyValueStore.putBoolean("FEEFACC1B30ED61E", true);
                if (SyncSettingManager.getInstance().isEnabled(SyncSettingType.HISTORY)) {
                    TaskExecutor2.getInstance().execute(new HistorySyncTask(syncManager, context));
                }
            }
        } else if (SyncSettingManager.getInstance().isEnabled(SyncSettingType.HISTORY)) {
            HistorySyncSetting.getInstance().setSyncing(false);
        }
    }

    private void showLoginDialogIfNeed(int position) {
        // All checks run inside the task that ThreadManager.execute runs, and a logged-in user
        // gets no prompt.
        ThreadManager.execute(() -> {
            if (AccountManager.getInstance().isLogin()) {
                return;
            }
            if (position == BOOKMARK_POSITION) {
                if (mLoginDialogShowed) {
                    return;
                }
                // The flag is set before the async load, so repeated calls query only once even if
                // no dialog ends up being shown.
                mLoginDialogShowed = true;
                // 查询书签列表
                BookmarkRepository.getInstance().loadChildrenAsync(0L, bookmarkList -> {
                    // With no bookmarks, only the login switch is checked; the daily limit is not
                    // consulted and the stored count is not increased.
                    if (bookmarkList == null || bookmarkList.size() == 0) {
                        // 书签为空时, 不累加未登录弹出数
                        if (BookmarkLoginConfig.getInstance().isBookmarkLoginSwitchOn()) {
                            gotoLogin(0);
                        }
                    } else {
                        // With bookmarks present, the prompt needs both the switch and the daily
                        // limit, and each prompt adds one to the stored count and records the
                        // showing.
                        if (BookmarkLoginConfig.getInstance().isBookmarkLoginSwitchOn()
                                && BookmarkLoginConfig.getInstance().isWithinDailyLimit()) {
                            gotoLogin(0);
                            KeyValueStore.putInt("BFB3CE2002DFF19F",
                                    KeyValueStore.getInt("BFB3CE2002DFF19F", 0) + 1);
                            BookmarkLoginConfig.getInstance().recordShown();
                        }
                    }
                }, null, null);
            } else if (position == HISTORY_POSITION) {
                // With history sync off, this returns before setting the flag, so a later bookmark
                // check can still prompt.
                if (!HistorySyncSetting.getInstance().isSyncOn()) {
                    return;
                }
                if (mLoginDialogShowed) {
                    return;
                }
                mLoginDialogShowed = true;
                // The queried list is not used; HistoryLoginState alone decides, and each prompt
                // adds one to the stored count.
                HistoryManager.getInstance().queryHistory(list -> {
                    if (HistoryLoginState.getInstance().shouldShowLoginDialog()) {
                        gotoLogin(1);
                        KeyValueStore.putInt("71D2D3E623EB83B5",
                                KeyValueStore.getInt("71D2D3E623EB83B5", 0) + 1);
                        HistoryLoginState.getInstance().onLoginDialogShown();
                    }
                });
            }
        });
    }
}
