/*
 * Connects download events to the download page, the rename page and a banner shown when a
 * download finishes. Incoming messages and notifications open or close the pages, forward events
 * to the open page, react to finished video caches and pause cloud downloads after logout.
 * Listeners registered in onCreate watch normal and video downloads and raise the banner while the
 * download page is closed. The banner keeps its state in mTaskCompleteBanner and coordinates with
 * the home page's bottom pop manager. mDownloadPage and mDownloadRenamePage are non-null only
 * while those windows are shown, and most handlers do nothing when they are null.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import timeutil.DownloadTimeUtil;
import formatutil.DurationFormatter;
import app.downloader.DownloadListener2;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.bundle.BundleManager;
import com.alrivik.feature.download.DownloadTaskManager;
import com.alrivik.feature.downloadpage.dialog.TextHost;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.model.FileType;
import com.alrivik.feature.downloadpage.normaldownload.view.TaskCompleteBanner;
import com.alrivik.feature.downloadpage.videocache.VideoCacheManager;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageView2;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.ActivityHolder;

import videotask.VideoCacheTask;

import torravel.UnrarLibManager;

import textstyle.TextStyleHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import bottompop.BottomPopDismissListener;
import bottompop.BottomPopViewManager;

import message.MessageBus;
import message.NotificationCenter;

import m3u8.loader.Loader;

import cms.CmsConfig;

import util.DimenUtil;

import appconfig.AppConfig;
import filetask.FileScanNotifier;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

public class DownloadController extends BaseController implements WindowCallBacks {
    /**
     * Entry-type codes match the literals that onMessage and showDownloadPage compare enterType
     * against; -1 is the fallback when a message carries no Integer.
     */
    public static final int ENTER_TYPE_DEEPLINK = 3;
    public static final int ENTER_TYPE_HOME = 0;
    public static final int ENTER_TYPE_INVALID = -1;
    public static final int ENTER_TYPE_NOTIFICATION = 2;
    public static final int ENTER_TYPE_WEB = 1;
    /**
     * Extra-property key written on a task the first time it is seen completed, so each task
     * raises at most one banner across repeated status callbacks.
     */
    private static final String KEY_PROPERTY_TASK_COMPLETE_DISPLAYED = "task_complete_banner_already_displayed";
    /**
     * Set by showDownloadPage and cleared by removeDownloadPage; while non-null, the completion
     * listeners show no banner and the completion toast is skipped.
     */
    private DownloadPage mDownloadPage;
    /**
     * Non-null only between showRenamePage and removeRenamePage; key and exit events check it
     * first so the rename window takes priority over the download page.
     */
    private DownloadRenamePage mDownloadRenamePage;
    /**
     * Created once and reused across onCreate calls, so the same instance can be removed on
     * N_ACTIVITY_BACK_EXIT.
     */
    private DownloadListener2 mDownloadStateListener;
    /**
     * The banner currently on screen, if any; its callbacks reset it to null so the next
     * completion builds a fresh banner.
     */
    private TaskCompleteBanner mTaskCompleteBanner;
    /**
     * Same lifecycle as mDownloadStateListener, but registered with the video cache database
     * instead of the downloader.
     */
    private Loader mVideoTaskChangeListener;

    /**
     * Pop entity of type Local with priority 100, passed to the bottom pop manager to ask whether
     * the banner may show and to register or dismiss it; a new instance is built for each call.
     */
    public static class LocalPopEntity extends PopEntity {
        LocalPopEntity() {
            super(PopEntity.Type.Local, null);
            setPriority(100);
        }
    }

    /**
     * Runs after a window other than the rename page reports state 1, loading the unrar library at
     * normal priority.
     */
    private void handleAfterWindowPushIn() {
        UnrarLibManager.getInstance().load(Priority.NORMAL);
    }

    /**
     * Static setter so the anonymous banner callback can clear the field on the controller it was
     * created for.
     */
    static void setTaskCompleteBanner(DownloadController downloadController, TaskCompleteBanner taskCompleteBanner) {
        downloadController.mTaskCompleteBanner = taskCompleteBanner;
    }

    private void showTaskCompleteBanner(DownloadTask2 downloadTask) {
    }

    /**
     * Builds or reuses the completion banner for one task and shows it. It first reads the
     * download URL, page URL and cloud URL from whichever task type the wrapper holds, then asks
     * the pop manager for permission when the current window is the home page. A non-empty cloud
     * URL selects the cloud-download title and open-button style; otherwise the plain completion
     * title is used. The activity is used only when a new banner has to be created.
     */
    private void displayTaskCompleteBanner(DownloadTask2 downloadTask, Activity activity) {
        final String downloadUrl;
        final String pageUrl;
        final String cloudUrl;
        final boolean isVideoTask;
        String title;
        TaskCompleteBanner taskCompleteBanner;
        VideoCacheTask videoCacheTask = downloadTask.getWrappedTask(VideoCacheTask.class);
        if (videoCacheTask != null) {
            String cloudDownloadUrl = videoCacheTask.getCloudDownloadUrl();
            pageUrl = videoCacheTask.getPageUrl();
            downloadUrl = videoCacheTask.getUrl();
            isVideoTask = true;
            cloudUrl = cloudDownloadUrl;
        } else {
            app.downloader.DownloadTask2 normalTask = downloadTask.getWrappedTask(app.downloader.DownloadTask2.class);
            if (normalTask != null) {
                cloudUrl = normalTask.getCloudDownloadUrl();
                pageUrl = normalTask.getPageUrl();
                downloadUrl = normalTask.getUrl();
                isVideoTask = false;
            } else {
                // Neither a video nor a normal task is wrapped, so all three URLs are empty, and
                // an empty cloudUrl leads to the plain completion title below.
                downloadUrl = "";
                pageUrl = "";
                cloudUrl = pageUrl;
                isVideoTask = false;
            }
        }
        LocalPopEntity localPopEntity = new LocalPopEntity();
        // Mutable holder because the anonymous callback can only capture effectively final locals;
        // the read below depends on the callback having run inside sendMessageSync.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback() {
            public final void onReceiveValue(Object obj) {
                AbsWindow absWindow = (AbsWindow) obj;
                if ((absWindow instanceof WebWindow) && ((WebWindow) absWindow).isInHomePage()) {
                    atomicBoolean.set(true);
                }
            }
        });
        boolean isInHomePage = atomicBoolean.get();
        final BottomPopViewManager bottomPopViewManager = HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager();
        // The banner is suppressed only on the home page, and only when a pop manager exists and
        // refuses the entity; on any other window it is shown without asking.
        if (isInHomePage && bottomPopViewManager != null && !bottomPopViewManager.canShow(localPopEntity)) {
            StringBuilder sb = new StringBuilder();
            sb.append("showTaskCompleteBanner, HomePageBottomPopControl false:");
            sb.append(Thread.currentThread());
            ULog.i("DownloadController", sb.toString());
            return;
        }
        TaskCompleteBanner currentBanner = this.mTaskCompleteBanner;
        // A banner that is still showing is updated in place instead of being stacked with a
        // second one.
        boolean isShowing = currentBanner != null && currentBanner.isShowing();
        if (isShowing) {
            taskCompleteBanner = this.mTaskCompleteBanner;
        } else {
            taskCompleteBanner = new TaskCompleteBanner(activity);
            this.mTaskCompleteBanner = taskCompleteBanner;
        }
        taskCompleteBanner.setNoRemindVisible(true);
        if (!TextUtils.isEmpty(cloudUrl)) {
            // Elapsed time is completion minus creation; a completion time of 0 or less falls back
            // to now, so create 1000 with complete 0 measures up to the current clock instead of
            // giving a negative duration.
            long finishTime = downloadTask.getCompleteTime();
            if (finishTime <= 0) {
                finishTime = System.currentTimeMillis();
            }
            long startTime = downloadTask.getCreateTime();
            long duration = finishTime - startTime;
            // DownloadTimeUtil decides whether the duration is worth showing; if so, the formatted
            // duration is appended to the title, otherwise the title has no time.
            if (DownloadTimeUtil.shouldShow(duration)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("高速下载完成，耗时");
                sb2.append(DurationFormatter.format(duration));
                title = sb2.toString();
            } else {
                title = "高速下载完成";
            }
            int resourceFlag = ResourceUtil.sInitFlag;
            taskCompleteBanner.setOpenButtonStyle(TextStyleHelper.roundedBackground(DimenUtil.dpToPx(8.0f)), -9879786);
        } else {
            title = "文件下载完成";
        }
        taskCompleteBanner.setTitle(title);
        taskCompleteBanner.setSubTitle(downloadTask.getFileName());
        // Given to the pop manager in onShow; it dismisses whatever banner the field holds when it
        // runs, not the instance captured here.
        final BottomPopDismissListener dismissListener = popEntity -> {
            ProDialog banner = this.mTaskCompleteBanner;
            if (banner != null) {
                banner.dismiss();
            }
        };
        taskCompleteBanner.setListener(new TaskCompleteBanner.BannerCallback() {
            @Override
            public void onDismissed(TaskCompleteBanner.DismissType dismissType) {
                DownloadController.setTaskCompleteBanner(DownloadController.this, null);
                if (TaskCompleteBanner.DismissType.DO_NOT_DISTURB_BTN == dismissType) {
                    AppConfig.getInstance().setBoolean("setting_download_complete_banner_never_show_again", true);
                    ToastManager.getInstance().showToast("可以在下载设置中重新开启哦", 0);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("down_host", URLUtil.getHost(downloadUrl));
                    hashMap.put("down_url", downloadUrl == null ? "" : downloadUrl);
                    hashMap.put("page_host", URLUtil.getHost(pageUrl));
                    hashMap.put("page_url", pageUrl != null ? pageUrl : "");
                    hashMap.put("video_task", isVideoTask ? "1" : "0");
                    StatAgent.onClick(WebWindowConstants.STAT_DOWNLOAD_BANNER_NEVER_SHOW, hashMap);
                }
                HomePageView2 homePage = HomePageProxyManager.getInstance().getHomePage();
                if (homePage != null) {
                    BottomPopViewManager popViewManager = homePage.getBottomPopViewManager();
                    if (popViewManager != null) {
                        popViewManager.dismiss(new LocalPopEntity());
                    }
                }
            }

            @Override
            public void onOpenClicked() {
                // SHOW_DOWNLOAD is sent without an Integer obj, so onMessage opens the download
                // page with enterType -1 and logs no entry stat.
                DownloadController.setTaskCompleteBanner(DownloadController.this, null);
                MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("down_host", URLUtil.getHost(downloadUrl));
                hashMap.put("down_url", downloadUrl == null ? "" : downloadUrl);
                hashMap.put("page_host", URLUtil.getHost(pageUrl));
                hashMap.put("page_url", pageUrl != null ? pageUrl : "");
                hashMap.put("video_task", isVideoTask ? "1" : "0");
                StatAgent.onClick(WebWindowConstants.STAT_DOWNLOAD_BANNER_CLICK, hashMap);
            }

            @Override
            public void onShow() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("down_host", URLUtil.getHost(downloadUrl));
                hashMap.put("down_url", downloadUrl == null ? "" : downloadUrl);
                hashMap.put("page_host", URLUtil.getHost(pageUrl));
                hashMap.put("page_url", pageUrl != null ? pageUrl : "");
                hashMap.put("video_task", isVideoTask ? "1" : "0");
                StatAgent.onExposure(WebWindowConstants.STAT_DOWNLOAD_BANNER_SHOW, hashMap);
                BottomPopViewManager popViewManager = HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager();
                if (popViewManager != null) {
                    popViewManager.show(dismissListener, new LocalPopEntity());
                }
            }
        });
        // A banner that was reused while showing restarts its show with a scheduled dismissal; a
        // new banner is simply shown.
        if (taskCompleteBanner.isShowing()) {
            taskCompleteBanner.showAndScheduleDismiss();
        } else {
            taskCompleteBanner.show();
        }
    }

    /**
     * Runs off the calling thread after logout. It pauses every downloader task with a cloud
     * download URL whose status is 3, 2, 1 or 6, then pauses video cache tasks in the init or
     * ts_downloading state through one dispatcher shared by the loop.
     */
    private void pauseFastDlIfLogout() {
        ArrayList<app.downloader.DownloadTask2> arrayList = (ArrayList) QuarkDownloader.getInstance().queryTasks("cloud_download_url IS NOT NULL", null);
        if (!arrayList.isEmpty()) {
            for (app.downloader.DownloadTask2 downloadTask2 : arrayList) {
                if (downloadTask2.getStatus() == 3 || downloadTask2.getStatus() == 2 || downloadTask2.getStatus() == 1 || downloadTask2.getStatus() == 6) {
                    downloadTask2.pause();
                }
            }
        }
        List<VideoCacheTask> videoTasks = VideoCacheDatabaseManager.getInstance().getAllTasks();
        if (videoTasks != null && !videoTasks.isEmpty()) {
            VideoDownloadDispatcher videoDownloadDispatcher = new VideoDownloadDispatcher();
            for (VideoCacheTask videoCacheTask : videoTasks) {
                String state = videoCacheTask.getState();
                if ("init".equals(state) || "ts_downloading".equals(state)) {
                    videoDownloadDispatcher.pause(videoCacheTask);
                }
            }
        }
    }

    /**
     * Acts only while the download page is open; the page removes the task with the second
     * argument set to true and then reloads its list.
     */
    private void removeTaskAndFile(int taskId) {
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            downloadPage.removeTask(taskId, true);
            this.mDownloadPage.reloadData();
        }
    }

    @DebugLog
    private void showDownloadTaskCompleteToast() {
        // The toast and its stat are only for when the download page is closed; while it is open,
        // nothing happens.
        if (this.mDownloadPage == null) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.task_downloaded), 2000);
            HashMap<String, String> params = StatAgent.createParams();
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "s_c_toast", params);
        }
    }

    /**
     * The rename window gets its own presenter and sends window callbacks to this controller,
     * which lets onWindowKeyEvent and onWindowExitEvent close it; it is pushed with animation.
     */
    private void showRenamePage(TextHost textHost) {
        DownloadRenamePage downloadRenamePage = new DownloadRenamePage(getActivity(), textHost);
        this.mDownloadRenamePage = downloadRenamePage;
        DownloadPagePresenter downloadPagePresenter = new DownloadPagePresenter(downloadRenamePage, getWindowManager());
        this.mDownloadRenamePage.setPresenter(downloadPagePresenter);
        this.mDownloadRenamePage.setWindowCallBacks(this);
        getWindowManager().pushWindow(this.mDownloadRenamePage, true);
    }

    @Override
    @DebugLog
    public void onCreate(WindowEnvironment windowEnvironment) {
        super.onCreate(windowEnvironment);
        // Both completion listeners are registered only when the remote config flag is on, with
        // true as the default if the flag is absent.
        if (CmsConfig.getBoolean("cms_use_newstyle_downloadcomplete_tip", true)) {
            if (this.mDownloadStateListener == null) {
                this.mDownloadStateListener = (downloadTask2, status, soFar, total) -> {
                    // -3 is the completed status
                    if (this.mDownloadPage == null && !downloadTask2.isHidden() && !downloadTask2.isSilent() && status == -3) {
                        // First completion: the property is missing, so it is set to TRUE and the
                        // banner proceeds; later callbacks find TRUE and return. The mark is set
                        // before the file check, so a task whose file is gone is also marked and
                        // never shows a banner.
                        Object displayed = downloadTask2.getExtraProperty(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED);
                        boolean alreadyDisplayed;
                        if (displayed instanceof Boolean) {
                            alreadyDisplayed = (Boolean) displayed;
                        } else {
                            downloadTask2.setExtraProperty(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED, Boolean.TRUE);
                            alreadyDisplayed = false;
                        }
                        if (alreadyDisplayed) {
                            return;
                        }
                        if (!downloadTask2.isFileExist()) {
                            return;
                        }
                        showTaskCompleteBanner(DownloadTask2.ofNormalTask(downloadTask2));
                    }
                };
            }
            // Registration happens on every onCreate call, while creation of the listener happens
            // only once; N_ACTIVITY_BACK_EXIT removes it again.
            QuarkDownloader.addDownloadListener(this.mDownloadStateListener);
            if (this.mVideoTaskChangeListener == null) {
                this.mVideoTaskChangeListener = (videoCacheTask, change) -> {
                    if (videoCacheTask == null) {
                        return;
                    }
                    // Video tasks count as complete only in the ts_successed state and, unlike
                    // normal tasks, are not checked for hidden, silent or file existence.
                    if (this.mDownloadPage == null && "ts_successed".equals(videoCacheTask.getState())) {
                        Object displayed = videoCacheTask.getExtraProperty(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED);
                        boolean alreadyDisplayed;
                        if (displayed instanceof Boolean) {
                            alreadyDisplayed = (Boolean) displayed;
                        } else {
                            videoCacheTask.setExtraProperty(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED, Boolean.TRUE);
                            alreadyDisplayed = false;
                        }
                        if (alreadyDisplayed) {
                            return;
                        }
                        showTaskCompleteBanner(DownloadTask2.ofVideoTask(videoCacheTask));
                    }
                };
            }
            VideoCacheDatabaseManager.getInstance().addTaskChangeListener(this.mVideoTaskChangeListener);
        }
    }

    public void onDownloadShowStatusChange(boolean shown) {
        // The page is captured into a local so the delayed reload acts on that instance even if
        // the field is set to null within the 1500 ms delay; it runs on the background thread and
        // only when the page is being shown.
        final DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null && shown) {
            ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new Runnable() {
                public final void run() {
                    downloadPage.reloadData();
                }
            }, 1500L);
        }
    }

    @DebugLog
    public View onGetViewBehind(View view) {
        // Delegates to the open download page; without one there is no view to put behind.
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            return downloadPage.onGetViewBehind(view);
        }
        return null;
    }

    @Override
    public void onMessage(int msgId, Message message) {
        // Defaults for the branches below: rename exit animates unless the message carries Boolean
        // false, and a cache-complete message with no usable task leaves the path empty and skips
        // the media scan.
        boolean withAnimation = true;
        String filePath = "";
        if (msgId == MessageDef.SHOW_DOWNLOAD) {
            // A missing message or a non-Integer obj gives -1, which opens the page without an
            // entry stat.
            int enterType = -1;
            if (message != null) {
                Object obj = message.obj;
                if (obj instanceof Integer) {
                    enterType = ((Integer) obj).intValue();
                }
            }
            showDownloadPage(enterType, true);
            BundleManager.getInstance().installModule(null, false);
        } else if (msgId == MessageDef.REMOVE_DOWNLOAD) {
            removeDownloadPage(true);
        } else if (msgId == MessageDef.MSG_DOWNLOAD_FROM_URL) {
            Object obj = message.obj;
            if (obj instanceof CloudFileInfo) {
                CloudFileInfo cloudFileInfo = (CloudFileInfo) obj;
                Activity topActivity = ActivityHolder.getInstance().getTopActivity();
                // downloadMode 1 goes through the offline-download check; any other mode starts
                // the normal download dialog flow. Both use the top activity, not this
                // controller's.
                if (cloudFileInfo.downloadMode == 1) {
                    DownloadDialogManager.with(topActivity, cloudFileInfo).checkOfflineDownload();
                } else {
                    DownloadDialogManager.with(topActivity, cloudFileInfo).handleDownload();
                }
            }
        } else if (msgId == MessageDef.SHOW_DOWNLOAD_TASK_COMPLETED_TOAST) {
            showDownloadTaskCompleteToast();
        } else if (msgId == MessageDef.REMOVE_DOWNLOAD_TASK) {
            Object obj = message.obj;
            if (obj instanceof Integer) {
                removeTaskAndFile(((Integer) obj).intValue());
            }
        } else if (MessageDef.MSG_DOWNLOAD_RENAME_SHOW == msgId) {
            Object obj = message.obj;
            if (obj != null && (obj instanceof TextHost)) {
                showRenamePage((TextHost) obj);
                HashMap<String, String> params = StatAgent.createParams();
                StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "rename", params);
            }
        } else if (MessageDef.MSG_DOWNLOAD_RENAME_EXIT == msgId) {
            Object obj = message.obj;
            if (obj != null && (obj instanceof Boolean)) {
                withAnimation = ((Boolean) obj).booleanValue();
            }
            removeRenamePage(withAnimation);
        } else if (MessageDef.SHOW_DOWNLOAD_SETTING_DIALOG == msgId) {
            DownloadPage downloadPage = this.mDownloadPage;
            if (downloadPage != null) {
                downloadPage.showSettingDialog();
            }
        } else if (MessageDef.RELOAD_DOWNLOAD_TASK == msgId) {
            DownloadPage downloadPage2 = this.mDownloadPage;
            if (downloadPage2 != null) {
                downloadPage2.reloadData();
            }
        } else if (msgId == MessageDef.RELOAD_VIDEO_CACHE_DATA) {
            DownloadPage downloadPage3 = this.mDownloadPage;
            if (downloadPage3 != null) {
                downloadPage3.reloadData();
            }
        } else if (msgId == MessageDef.VIDEO_CACHE_COMPLETE) {
            // The completion notification depends on the user setting; a normal DownloadTask2 has
            // no title or page URL available here, so empty strings are passed.
            if (VideoCacheManager.getInstance().isCompleteNotifyEnabled()) {
                Object completedObj = message.obj;
                if (completedObj instanceof VideoCacheTask) {
                    VideoCacheTask videoCacheTask = (VideoCacheTask) completedObj;
                    VideoCacheManager.getInstance().notifyCacheComplete(videoCacheTask.getUrl(), videoCacheTask.getTitle(), videoCacheTask.getPageUrl(), videoCacheTask.getFileName());
                } else if (completedObj instanceof app.downloader.DownloadTask2) {
                    app.downloader.DownloadTask2 downloadTask2 = (app.downloader.DownloadTask2) completedObj;
                    VideoCacheManager.getInstance().notifyCacheComplete(downloadTask2.getUrl(), "", "", downloadTask2.getFileName());
                }
            }
            // The media scan below runs whether or not the notification setting is on.
            Object scanObj = message.obj;
            if (scanObj instanceof VideoCacheTask) {
                filePath = ((VideoCacheTask) scanObj).getFilePath();
            } else if (scanObj instanceof app.downloader.DownloadTask2) {
                filePath = ((app.downloader.DownloadTask2) scanObj).getFilePath();
            }
            if (!TextUtils.isEmpty(filePath)) {
                FileScanNotifier.indexFile(filePath);
                MediaScannerConnection.scanFile(getContext(), new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // A null URI means the scanner did not index the file, so a row holding
                        // only its path is inserted into the external files table; the change
                        // notification is sent either way.
                        if (uri == null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_data", path);
                            DownloadController.this.getContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                        }
                        NotificationCenter.getInstance().sendNotification(NotificationDef.N_MEDIA_STORE_VIDEO_CACHE_CHANGED);
                    }
                });
            }
        } else if (MessageDef.MSG_TINYAPP_SHOW_DOWNLOAD_PAGE != msgId
                && msgId == MessageDef.MSG_ON_HIGH_DOWNLOAD_REWARD_AD_STATUS_CHANGED) {
            // Only the reward-ad status message reaches this branch; the tiny-app message falls
            // through with no action.
            DownloadPage downloadPage4 = this.mDownloadPage;
            if (downloadPage4 != null) {
                downloadPage4.onRewardAdStatusChanged();
            }
        }
    }

    @Override
    public void onNotification(int notificationId, Message message) {
        if (NotificationDef.N_THEME_CHANGE == notificationId) {
            // The static FileType state is refreshed even when the page is closed, so icons are
            // current the next time the page is built.
            FileType.onThemeChanged();
            DownloadPage downloadPage = this.mDownloadPage;
            if (downloadPage != null) {
                downloadPage.onThemeChanged();
            }
        } else if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == notificationId) {
            // Login clears the cached download data and reloads an open page so its contents
            // follow the new account.
            NormalDownloadManager.getInstance().clearCache();
            DownloadPage downloadPage2 = this.mDownloadPage;
            if (downloadPage2 != null) {
                downloadPage2.reloadData();
            }
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == notificationId) {
            NormalDownloadManager.getInstance().clearCache();
            // Logout clears the same cache and pauses cloud downloads on the normal worker thread,
            // which keeps the task queries off the calling thread.
            ThreadManager.post(ThreadManager.THREAD_NORMAL, new Runnable() {
                public final void run() {
                    DownloadController.this.pauseFastDlIfLogout();
                }
            });
        } else if (notificationId == NotificationDef.N_ACTIVITY_BACK_EXIT) {
            // Mirrors the registration in onCreate; the fields keep their listeners so the next
            // onCreate registers the same instances again.
            DownloadListener2 downloadStateListener = this.mDownloadStateListener;
            if (downloadStateListener != null) {
                QuarkDownloader.removeDownloadListener(downloadStateListener);
            }
            if (this.mVideoTaskChangeListener != null) {
                VideoCacheDatabaseManager.getInstance().removeTaskChangeListener(this.mVideoTaskChangeListener);
            }
        } else if (notificationId == NotificationDef.N_APP_PACKAGE_INSTALLED) {
            // The obj is cast straight to String; once the name is non-empty, every downloader
            // task is loaded and passed with the name to WebAdDownloadStats.
            String packageName = (String) message.obj;
            if (!TextUtils.isEmpty(packageName)) {
                int statsFlag = WebAdDownloadStats.sInitFlag;
                if (!TextUtils.isEmpty(packageName)) {
                    QuarkDownloader.getInstance().getAllTasks(false, tasks -> WebAdDownloadStats.onPackageInstalled(packageName, tasks));
                }
            }
        } else if (notificationId == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED) {
            DownloadPage downloadPage3 = this.mDownloadPage;
            if (downloadPage3 != null) {
                downloadPage3.onMemberTypeChanged();
            }
        }
    }

    public void onWindowExitEvent(boolean animated) {
        // While the rename window is open, it is removed and the download page does not receive
        // the exit event.
        if (this.mDownloadRenamePage != null) {
            removeRenamePage(!animated);
            return;
        }
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            downloadPage.onWindowExitEvent(animated);
        }
    }

    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // Back is consumed on both key down and key up for the rename window, but it is closed
        // only on ACTION_UP, so one press closes it once.
        if (absWindow == this.mDownloadRenamePage && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                removeRenamePage(true);
            }
            return true;
        }
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            return downloadPage.onWindowKeyEvent(downloadPage, keyCode, keyEvent);
        }
        return false;
    }

    @DebugLog
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            downloadPage.onWindowStateChange(absWindow, state);
        }
        // The rename window is excluded, so opening it does not trigger the library load again.
        if (state == 1 && absWindow != this.mDownloadRenamePage) {
            handleAfterWindowPushIn();
        }
    }

    @DebugLog
    public void removeDownloadPage(boolean animated) {
        DownloadPage downloadPage = this.mDownloadPage;
        // An open page in edit mode is kept: the message is ignored, the field stays set and the
        // page is not destroyed.
        if (downloadPage != null && !downloadPage.isEditModel()) {
            DownloadTaskManager.INSTANCE.clearNewTaskFlag();
            this.mDownloadPage.shareTasks();
            this.mDownloadPage.destroy();
            this.mDownloadPage = null;
        }
    }

    public void removeRenamePage(boolean withAnimation) {
        if (this.mDownloadRenamePage != null) {
            // The field is cleared before the pop so key and exit events already fall through to
            // the download page; the pop removes the top window, which is expected to be the
            // rename window.
            this.mDownloadRenamePage = null;
            getWindowManager().popWindow(withAnimation);
        }
    }

    public void showDownloadNotification() {
        DownloadPage downloadPage = this.mDownloadPage;
        if (downloadPage != null) {
            downloadPage.shareTasks();
        }
    }

    /**
     * Each call builds a new page and presenter and overwrites mDownloadPage. With pushWindow the
     * page gets a back button and swipe gesture and is pushed as a window; without it, the status
     * bar is hidden and the caller must place the returned view itself.
     */
    public BaseTitleBarView showDownloadPage(int enterType, boolean pushWindow) {
        this.mDownloadPage = new DownloadPage(getActivity());
        DownloadPagePresenter downloadPagePresenter = new DownloadPagePresenter(this.mDownloadPage, getWindowManager());
        this.mDownloadPage.setPresenter(downloadPagePresenter);
        this.mDownloadPage.setShowBackButton(pushWindow);
        this.mDownloadPage.setEnableSwipeGesture(pushWindow);
        this.mDownloadPage.updateDataAt(true, false);
        if (pushWindow) {
            getWindowManager().pushWindow(this.mDownloadPage, true);
        } else {
            this.mDownloadPage.setStatusBarShow(false);
        }
        // Only 0, 1 and 2 pass this guard: 0 logs home_enter, while 1 and 2 both log web_enter
        // because the nested condition is true for any value other than 3; -1 and 3 log nothing.
        if (enterType != -1 && enterType <= 2) {
            String action = enterType == 0 ? "home_enter" : enterType == 1 || enterType != 3 ? "web_enter" : "deeplink_enter";
            HashMap<String, String> params = StatAgent.createParams();
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", action, params);
        }
        // The new-task flag is cleared on open and again in removeDownloadPage, covering tasks
        // that arrive while the page is shown.
        DownloadTaskManager.INSTANCE.clearNewTaskFlag();
        return this.mDownloadPage;
    }
}
