/*
 * Coordinates the recent-activity feature at the controller level. onMessage maps message ids to
 * three actions: opening one of three windows, recording a visited website, or clearing stored
 * data. onNotification reacts to the home page appearing. The first time it qualifies, it
 * schedules the boot tasks: the guide bubble, the navi icon refresh and the expired-record
 * cleanup. Each later time, it posts checkToUpdateRecentData to the background thread. The two
 * tool-data flags are state shared between the RecentDataObserver listener registered in onCreate,
 * which sets them, and checkToUpdateRecentData, which acts on them and resets them.
 */
package com.alrivik.feature.recent;

import android.os.Message;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.recent.tools.RecentToolsDetailWindow;
import com.alrivik.feature.recent.website.RecentWebsiteDetailWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cx1.RecentConfigManager;
import fx1.RecentDataObserver;
import recenttool.ToolStore;
import fv2.KeyValueStore;
import jx1.RecentWebsiteFilter;
import kx1.RecentWebsiteRecord;
import kx1.RecentWebsiteStore;
import fv2.PreferenceStore;
import scheduler.StartupManager;
import messaging.MessageCenter;
import appcontext.AppContextHolder;

public class RecentController extends AbstractController implements
        RecentNaviIconManager.OnUpdateFinishListener, RecentConfigManager.ConfigChangeListener {

    private static final String TAG = "RecentController";
    /**
     * Stays true until a home page notification passes both the setting check and the home-page
     * check; that first pass runs the boot tasks instead of the data check.
     */
    private boolean mIsFirstBoot = true;
    /**
     * Set by the observer listener and cleared only by checkToUpdateRecentData, so several changes
     * between two home page visits collapse into one icon update.
     */
    private boolean mRecentToolDataHasChanged = false;
    /**
     * Only ever set together with mRecentToolDataHasChanged; it decides whether the guide bubble
     * is offered along with the icon update.
     */
    private boolean mRecentToolDataSizeChanged = false;
    /**
     * Each of these three window fields holds the instance most recently created by its open
     * method; every push replaces it with a new instance.
     */
    private RecentWindow mRecentWindow;
    private RecentToolsDetailWindow mRecentToolsDetailWindow;
    private RecentWebsiteDetailWindow mWebsiteDetailWindow;

    /**
     * A call with sizeChanged false leaves an earlier size change pending rather than clearing it.
     */
    private void handleRecentToolDataChanged(boolean sizeChanged) {
        mRecentToolDataHasChanged = true;
        if (sizeChanged) {
            mRecentToolDataSizeChanged = true;
        }
    }

    /**
     * Wipes the tool store, every website record and the cached navi icon data, the last by
     * writing an empty string under the cache key. It is static and runs on the caller's thread.
     */
    public static void clearAllRecentData() {
        RecentDataObserver.getInstance();
        ToolStore.getInstance().clear();
        RecentWebsiteStore.getInstance().clearAll();
        KeyValueStore.putString(AppContextHolder.getAppContext(), "file_recent_navi_icon_cache", "recent_navi_icon_cache", "");
        ULog.i(TAG, "clear recent data");
    }

    /**
     * The store instance is fetched on the calling thread and captured; only the deletion itself
     * runs on the background thread.
     */
    public static void runClearExpiredRecords() {
        RecentWebsiteStore store = RecentWebsiteStore.getInstance();
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> RecentWebsiteStore.deleteExpiredRecords(store));
    }

    private void handleClearRecentData() {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new ClearRecentDataTask());
    }

    /**
     * Three gates run on the caller's thread first: the user's recent setting must be on, the URL
     * must be valid, and its key must not be in RecentWebsiteFilter. A stored page gets its update
     * time, URL and title overwritten, then written through updateRecordTitle when updateTitleOnly
     * is true and through saveRecord otherwise. A URL not yet stored is always saved in full, with
     * equal create and update times, even for a title-only request.
     */
    private void addOrUpdateRecentWebsiteRecord(String title, String url, final boolean updateTitleOnly) {
        if (!PreferenceStore.getInstance().getBoolean("setting_recent_navi_setting", false)) {
            return;
        }

        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        String key = URLUtil.getUrlKey(url);
        if (RecentWebsiteFilter.getInstance().contains(key)) {
            return;
        }

        // The lookup runs on an executor thread and each write is posted again to the background
        // thread, so the caller never waits on the store.
        ThreadManager.execute(() -> {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String key1 = URLUtil.getUrlKey(url);
            if (TextUtils.isEmpty(key1)) {
                return;
            }
            RecentWebsiteRecord record = RecentWebsiteStore.getInstance().findRecord(key1);
            if (record == null) {
                long now = System.currentTimeMillis();
                RecentWebsiteRecord record1 = new RecentWebsiteRecord();
                record1.setKey(key1);
                record1.setUrl(url);
                record1.setTitle(title);
                record1.setCreateTime(now);
                record1.setUpdateTime(now);
                RecentWebsiteStore store = RecentWebsiteStore.getInstance();
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> RecentWebsiteStore.saveRecord(store, record1));
            } else {
                record.setUpdateTime(System.currentTimeMillis());
                record.setUrl(url);
                record.setTitle(title);
                if (updateTitleOnly) {
                    RecentWebsiteStore store = RecentWebsiteStore.getInstance();
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> RecentWebsiteStore.updateRecordTitle(store, record));
                } else {
                    RecentWebsiteStore store = RecentWebsiteStore.getInstance();
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> RecentWebsiteStore.saveRecord(store, record));
                }
            }
        });
    }

    @Override
    protected void onCreate(Environment environment) {
        super.onCreate(environment);
        // The lambda forwards each observer change into the shared flags that
        // checkToUpdateRecentData reads.
        RecentDataObserver.getInstance().addListener(sizeChanged -> RecentController.this.handleRecentToolDataChanged(sizeChanged));
        // Makes this controller receive onCmsDataChanged whenever RecentConfigManager reports a
        // config change.
        RecentConfigManager.getInstance().addListener(this);
    }

    /**
     * Returns early while StartupManager is enabled but not finished. In that case no bubble is
     * scheduled for this boot, because the caller has already cleared mIsFirstBoot.
     */
    private void showRecentNaviBubbleAfterBootIfNeed() {
        if (StartupManager.instance.isEnabled() && !StartupManager.instance.isFinished()) {
            return;
        }
        if (!RecentHelper.isRecentEnabled()) {
            return;
        }
        // The home page is checked again after the 1000 ms delay, because the user may have left
        // it in the meantime.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (isInHomePage()) {
                RecentGuideBubble.showAfterBoot();
            }
        }, 1000);
    }

    /**
     * Waits 3000 ms on the background thread, then hands the update to an executor thread; the
     * result comes back through onUpdateRecentNaviIconsFinish.
     */
    private void updateRecentNaviIconsAfterBoot() {
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                RecentNaviIconManager manager = RecentNaviIconManager.getInstance();
                ThreadManager.execute(() -> RecentNaviIconManager.updateRecentNaviIcons(manager, RecentController.this));
            }
        }, 3000);
    }



    /**
     * Pushing only when a RecentWindow is not already on top keeps a repeated open message from
     * stacking a second panel; the two detail-window methods below follow the same rule.
     */
    private void openRecentWindow() {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (!(currentWindow instanceof RecentWindow)) {
            mRecentWindow = new RecentWindow(getContext(), getWindowManager());
            getWindowManager().pushWindow(mRecentWindow, true);
        }
    }

    private void openRecentToolsDetailWindow() {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (!(currentWindow instanceof RecentToolsDetailWindow)) {
            mRecentToolsDetailWindow = new RecentToolsDetailWindow(getContext(), getWindowManager());
            getWindowManager().pushWindow(mRecentToolsDetailWindow, true);
        }
    }

    private void openRecentWebsiteDetailWindow() {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (!(currentWindow instanceof RecentWebsiteDetailWindow)) {
            mWebsiteDetailWindow = new RecentWebsiteDetailWindow(getContext(), getWindowManager());
            getWindowManager().pushWindow(mWebsiteDetailWindow, true);
        }
    }

    /**
     * Any config change sends a navigation refresh, whichever value changed.
     */
    @Override
    public void onCmsDataChanged() {
        MessageCenter.getInstance().send(MessageDef.MSG_REFRESH_NAVIGATION);
    }

    @Override
    public void onMessage(int msg, Message msgObj) {
        if (msg == MessageDef.MSG_OPEN_RECENT_WINDOW) {
            openRecentWindow();
        } else if (msg == MessageDef.MSG_OPEN_RECENT_TOOLS_DETAIL_WINDOW) {
            openRecentToolsDetailWindow();
        } else if (msg == MessageDef.MSG_ADD_OR_UPDATE_RECENT_WEBSITE_RECORD) {
            // The payload is a String array holding the title, then the URL; a null array or one
            // with fewer than two entries is ignored.
            String[] arr = (String[]) msgObj.obj;
            if (arr != null && arr.length >= 2) {
                addOrUpdateRecentWebsiteRecord(arr[0], arr[1], false);
            }
        } else if (msg == MessageDef.MSG_UPDATE_RECENT_WEBSITE_RECORD_TITLE) {
            String[] arr = (String[]) msgObj.obj;
            if (arr != null && arr.length >= 2) {
                addOrUpdateRecentWebsiteRecord(arr[0], arr[1], true);
            }
        } else if (msg == MessageDef.MSG_OPEN_RECENT_WEBSITE_DETAIL_WINDOW) {
            openRecentWebsiteDetailWindow();
        } else if (msg == MessageDef.MSG_CLEAR_RECENT_DATA) {
            handleClearRecentData();
        }
    }

    /**
     * Only a WebWindow can report being on the home page; a null window or any other window type
     * counts as not home.
     */
    private boolean isInHomePage() {
        AbsWindow window = getWindowManager().getCurrentWindow();
        if (window == null) {
            return false;
        } else if (window instanceof WebWindow) {
            return ((WebWindow) window).isInHomePage();
        }
        return false;
    }

    @Override
    public void onNotification(int type, Message msgObj) {
        // Both notifications count. The setting and home-page gates below mean mIsFirstBoot stays
        // true until both pass once.
        if (type == NotificationDef.N_ON_HOMEPAGE_DISPLAY || type == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) {
            if (!PreferenceStore.getInstance().getBoolean("setting_recent_navi_setting", false)) {
                return;
            }
            if (!isInHomePage()) {
                return;
            }
            // isFirstBoot keeps the value from before the flag is cleared, so the boot tasks and
            // the data check never run on the same notification.
            boolean isFirstBoot = mIsFirstBoot;
            if (mIsFirstBoot) {
                mIsFirstBoot = false;
                showRecentNaviBubbleAfterBootIfNeed();
                updateRecentNaviIconsAfterBoot();
                clearExpiredRecentWebsiteRecords();
            }
            if (!isFirstBoot) {
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, RecentController.this::checkToUpdateRecentData);
            }
        }
    }

    /**
     * With the 5000 ms delay, this task starts after the bubble check (1000 ms) and the icon
     * refresh (3000 ms) scheduled in the same boot pass.
     */
    private void clearExpiredRecentWebsiteRecords() {
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new ClearExpiredRecordsTask(), 5000);
    }

    /**
     * Runs on the background thread. While the feature is disabled the flags are left untouched,
     * so pending changes are handled on a later home page visit.
     */
    private void checkToUpdateRecentData() {
        if (!RecentHelper.isRecentEnabled()) {
            return;
        }
        // Example: adding a tool sets both flags, so the icons refresh and the guide bubble is
        // offered. A change that keeps the size refreshes the icons only. Both flags are reset
        // afterwards.
        if (mRecentToolDataHasChanged) {
            RecentNaviIconManager manager = RecentNaviIconManager.getInstance();
            ThreadManager.execute(() -> RecentNaviIconManager.updateRecentNaviIcons(manager, RecentController.this));
            if (mRecentToolDataSizeChanged) {
                // 仅当数量变化时触发
                RecentGuideBubble.show();
            }
            mRecentToolDataHasChanged = false;
            mRecentToolDataSizeChanged = false;
        }
    }

    @Override
    public void onUpdateRecentNaviIconsFinish(boolean whetherUpdate) {
        if (whetherUpdate) {
            MessageCenter.getInstance().send(MessageDef.MSG_REFRESH_NAVIGATION);
        }
    }
}
