/*
 * Drives the app's desktop widgets by registering the widget helper and the install-state
 * broadcast receiver once, then reacting to app messages and notifications by refreshing the
 * widgets reported as added. Refresh work goes to a worker thread through WidgetThreads, one task
 * per widget kind, each gated by WidgetInstallChecker.isWidgetAdded with that widget's _add id.
 * Album widgets are reached through four managers (small, middle, story, wall story) by static
 * run* methods that apply one action to the managers and swallow exceptions. The receiver
 * registered at init is unregistered in onDestroy.
 */
package com.alrivik.feature.appwidget;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager;
import com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager;
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumWallStoryWidgetManager;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.BaseEnvironment;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ai.assistant.widget.AiAssistantMediumWidgetManager;
import ai.assistant.widget.AiAssistantSmallWidgetManager;
import ai.assistant.widget.MediumRefreshTask;
import ai.assistant.widget.SmallRefreshTask;
import appcontext.AppContextHolder;
import events.DownloadEventTypes;
import app.widget.hotlist.HotListAppWidgetManager;
import app.widget.hotlist.HotListRefreshTask;
import app.widget.NovelAppWidgetManager;
import app.widget.WidgetRefreshTask;
import app.widget.scan.ScanAppWidgetManager;
import app.widget.scan.ScanWidgetRefreshTask;
import searchwidget.SearchRefreshTask;
import searchtool.SearchToolAppWidgetManager;
import searchwidget.SearchToolRefreshTask;
import searchtool.SearchWidgetManager;
import widget.WidgetInstallChecker;
import app.widget2.WidgetPrefs;
import app.widget2.WidgetThreads;

public class AppWidgetController extends AbstractController {

    /**
     * Set by the first initIfNeeded call; later calls see it and return without registering again.
     */
    private final AtomicBoolean mIsInit = new AtomicBoolean(false);

    /**
     * Called from onCreate, from a 5000 ms delayed UI post, and on the novel widget update
     * message, so registration happens on whichever comes first.
     */
    private void initIfNeeded() {
        if (this.mIsInit.get()) {
            return;
        }
        this.mIsInit.set(true);

        // init widget registry
        AppWidgetRegistry registry = AppWidgetRegistry.getInstance();
        registry.register(new AppWidgetHelper());

        // init widget state check
        WidgetInstallChecker.getInstance().registerReceiver(new AppWidgetBroadcastReceiver());

        // The upload task is scheduled 1000 ms after initialization, once per controller since it
        // sits behind the flag.
        ThreadManager.scheduleDelayed(new CloudDriveUploadManager(), 1000);
    }

    @Override
    protected void onCreate(BaseEnvironment environment) {
        super.onCreate(environment);
        initIfNeeded();
        // The second call after 5 seconds is a no-op when the first one already set the flag.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            initIfNeeded();
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that initIfNeeded registered; the flag is not reset, so this
        // instance does not register again on later calls.
        WidgetInstallChecker.getInstance().unregisterReceiver();
    }

    @Override
    public void onMessage(int i, Message message) {
        // The novel widget is refreshed only if it has been added to the desktop; initialization
        // runs first so the receiver and registry exist.
        if (i == MessageDef.MSG_UPDATE_NOVEL_APP_WIDGET) {
            initIfNeeded();
            NovelAppWidgetManager novelAppWidgetManager = NovelAppWidgetManager.getInstance();
            // getClass() here only throws NullPointerException when getInstance() returns null,
            // before any refresh task is built; the same pattern repeats for each manager below.
            novelAppWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_novel_add")) {
                WidgetThreads.postToWorker(new WidgetRefreshTask(novelAppWidgetManager));
            }
        }
    }

    @Override
    public void onNotification(int i, Message message) {
        int what = message.what;
        // Going to the foreground only informs the install checker; going to the background
        // refreshes each added widget kind and then preloads album images.
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground) {
                WidgetInstallChecker.getInstance().onForegroundChanged(RuntimeSettings.sIsForeground);
                return;
            }
            // Each widget kind is checked on its own, so if only the scan and search widgets are
            // added, just those two refresh tasks are posted to the worker.
            ScanAppWidgetManager scanAppWidgetManager = ScanAppWidgetManager.getInstance();
            scanAppWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_scan_add")) {
                WidgetThreads.postToWorker(new ScanWidgetRefreshTask(scanAppWidgetManager));
            }
            HotListAppWidgetManager hotListAppWidgetManager = HotListAppWidgetManager.getInstance();
            hotListAppWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_hot_list_add")) {
                WidgetThreads.postToWorker(new HotListRefreshTask(hotListAppWidgetManager));
            }
            SearchToolAppWidgetManager searchToolAppWidgetManager = SearchToolAppWidgetManager.getInstance();
            searchToolAppWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_search_tool_add")) {
                WidgetThreads.postToWorker(new SearchToolRefreshTask(searchToolAppWidgetManager));
            }
            SearchWidgetManager searchWidgetManager = SearchWidgetManager.getInstance();
            searchWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_search_add")) {
                WidgetThreads.postToWorker(new SearchRefreshTask(searchWidgetManager));
            }
            AiAssistantMediumWidgetManager aiAssistantMediumWidgetManager = AiAssistantMediumWidgetManager.getInstance();
            aiAssistantMediumWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_ai_assistant_medium_add")) {
                WidgetThreads.postToWorker(new MediumRefreshTask(aiAssistantMediumWidgetManager));
            }
            AiAssistantSmallWidgetManager aiAssistantSmallWidgetManager = AiAssistantSmallWidgetManager.getInstance();
            aiAssistantSmallWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_ai_assistant_small_add")) {
                WidgetThreads.postToWorker(new SmallRefreshTask(aiAssistantSmallWidgetManager));
            }
            // Runs after the refresh tasks are queued and hands its work to ThreadManager.execute,
            // so it does not wait for them.
            preDownloadStoryImagesForUser();
            return;
        }
        // On logout the novel widget is refreshed and album widgets are told the login state; on
        // login album widgets are reset to their default state and story images are
        // pre-downloaded.
        if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            NovelAppWidgetManager novelAppWidgetManager = NovelAppWidgetManager.getInstance();
            novelAppWidgetManager.getClass();
            if (WidgetInstallChecker.getInstance().isWidgetAdded("widget_novel_add")) {
                WidgetThreads.postToWorker(new WidgetRefreshTask(novelAppWidgetManager));
            }
            notifyAlbumWidgetsLogout();
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            notifyAlbumWidgetsDefault();
            preDownloadStoryImagesIfNeeded();
        } else if (what == DownloadEventTypes.OPEN_BACKUP) {
            notifyAlbumWidgetsOpenBackup();
        }
    }

    /**
     * 通知相册桌面组件显示默认状态
     */
    private void notifyAlbumWidgetsDefault() {
        ThreadManager.execute(new DialogDismissTask());
    }

    /**
     * 通知相册桌面组件退出登录
     */
    private void notifyAlbumWidgetsLogout() {
        ThreadManager.execute(new CachedManifest());
    }

    /**
     * 通知相册桌面组件开始备份
     */
    private void notifyAlbumWidgetsOpenBackup() {
        ThreadManager.execute(new OpenBackupNotifyTask());
    }

    /**
     * 预加载相册组件图片
     */
    private void preDownloadStoryImagesForUser() {
        ThreadManager.execute(new CloseAnimationEnd());
    }

    /**
     * 预加载相册组件图片
     */
    private void preDownloadStoryImagesIfNeeded() {
        ThreadManager.execute(new CaptureCallback());
    }

    /**
     * 预加载相册组件图片，未安装任何相册组件时按初始化方式预加载
     */
    public static void runPreDownloadStoryImagesForUser() {
        // Managers are checked in the order small, middle, story, wall story, and the first one
        // whose own widget is installed preloads with source "widget".
        try {
            AlbumSmallAppWidgetManager.Companion companion = AlbumSmallAppWidgetManager.Companion;
            boolean hasAlbumOrStoryWidgetInstalled = companion.getInstance().hasAlbumOrStoryWidgetInstalled();
            for (BaseAlbumAppWidgetManager baseAlbumAppWidgetManager : new BaseAlbumAppWidgetManager[]{
                    companion.getInstance(),
                    AlbumMiddleAppWidgetManager.Companion.getInstance(),
                    AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()}) {
                if (baseAlbumAppWidgetManager.hasCurrentWidgetInstalled()) {
                    baseAlbumAppWidgetManager.preloadIfNeeded("widget");
                    // The break means only one manager preloads even when several album widgets
                    // are installed.
                    break;
                }
            }
            // This branch rests on hasAlbumOrStoryWidgetInstalled, read before the loop, not on
            // the per-manager checks, so the two steps are decided separately. An exception from
            // any manager ends the method quietly.
            if (!hasAlbumOrStoryWidgetInstalled) {
                companion.getInstance().preloadIfNeeded("widget_init");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 预下载相册组件图片，未安装任何相册组件时按初始化方式预下载
     */
    public static void runPreDownloadStoryImagesIfNeeded() {
        // Uses the same selection as runPreDownloadStoryImagesForUser, but calls
        // preDownloadStoryImages with false and the same two source names.
        AlbumSmallAppWidgetManager.Companion companion = AlbumSmallAppWidgetManager.Companion;
        try {
            boolean hasAlbumOrStoryWidgetInstalled = companion.getInstance().hasAlbumOrStoryWidgetInstalled();
            for (BaseAlbumAppWidgetManager baseAlbumAppWidgetManager : new BaseAlbumAppWidgetManager[]{
                    companion.getInstance(),
                    AlbumMiddleAppWidgetManager.Companion.getInstance(),
                    AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()}) {
                if (baseAlbumAppWidgetManager.hasCurrentWidgetInstalled()) {
                    baseAlbumAppWidgetManager.preDownloadStoryImages(false, "widget");
                    break;
                }
            }
            if (!hasAlbumOrStoryWidgetInstalled) {
                companion.getInstance().preDownloadStoryImages(false, "widget_init");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知相册桌面组件显示默认状态
     */
    public static void runNotifyAlbumWidgetsDefault() {
        try {
            for (BaseAlbumAppWidgetManager baseAlbumAppWidgetManager : new BaseAlbumAppWidgetManager[]{
                    AlbumSmallAppWidgetManager.Companion.getInstance(),
                    AlbumMiddleAppWidgetManager.Companion.getInstance(),
                    AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()}) {
                // Each lambda captures its own loop variable, so all four managers get a
                // showDefaultState call posted to the main thread, in array order.
                WidgetThreads.postToMain(() -> BaseAlbumAppWidgetManager.showDefaultState(baseAlbumAppWidgetManager));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示4*3 的默认数据
     */
    public static void runNotifyAlbumWidgetsLogout() {
        try {
            BaseAlbumAppWidgetManager smallManager = AlbumSmallAppWidgetManager.Companion.getInstance();
            BaseAlbumAppWidgetManager middleManager = AlbumMiddleAppWidgetManager.Companion.getInstance();
            AlbumStoryWidgetManager storyManager = AlbumStoryWidgetManager.Companion.getInstance();
            AlbumWallStoryWidgetManager albumWallStoryWidgetManager = AlbumWallStoryWidgetManager.Companion.getInstance();
            // Unlike the other album helpers, these calls run directly on the calling thread
            // rather than being posted to the main thread, and an exception from one skips the
            // rest.
            BaseAlbumAppWidgetManager.notifyLoginState(smallManager);
            BaseAlbumAppWidgetManager.notifyLoginState(middleManager);
            BaseAlbumAppWidgetManager.notifyLoginState(storyManager);
            BaseAlbumAppWidgetManager.notifyLoginState(albumWallStoryWidgetManager);
        } catch (Exception e) {

        }
    }

    public static void runNotifyAlbumWidgetsOpenBackup() {
        try {
            for (BaseAlbumAppWidgetManager baseAlbumAppWidgetManager : new BaseAlbumAppWidgetManager[]{
                    AlbumSmallAppWidgetManager.Companion.getInstance(),
                    AlbumMiddleAppWidgetManager.Companion.getInstance(),
                    AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()}) {
                // Posts one notifyOpenBackupState call per manager to the main thread; an
                // exception while getting a manager stops the loop and is ignored.
                WidgetThreads.postToMain(() -> BaseAlbumAppWidgetManager.notifyOpenBackupState(baseAlbumAppWidgetManager));
            }
        } catch (Exception e) {

        }
    }

    public static void statUtErrorInMainProcess() {
        // Reads the error code AppWidgetDataFetcher.getUtdId stores when it cannot get a device
        // id: "0" for no id, "1" for an empty encryption result, "2" for an exception.
        String value = (String) WidgetPrefs.getInstance(AppContextHolder.getAppContext()).get("app_widget_stat_ut_error_data", "");
        if (!TextUtils.isEmpty(value)) {
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "quark_app_widget");
            args.put("ut_error", value);
            StatAgent.statCustomRaw(null, 19999, "quark_app_widget_error", "", null, null, args);
            // Clearing the value to an empty string means each stored error is reported once; a
            // later failure in getUtdId writes it again.
            WidgetPrefs.getInstance(AppContextHolder.getAppContext()).put("app_widget_stat_ut_error_data", "");
        }
    }
}
