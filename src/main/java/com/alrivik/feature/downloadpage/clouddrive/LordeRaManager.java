/*
 * Starts video downloads from a web page through three routes: a plain download task, a cloud
 * parse, and a fast download that first saves the file to the cloud drive and then creates a video
 * cache task. submitLordeRa is the entry point. It debounces repeated URLs, can run an
 * offline-download prediction off the UI thread, and then builds the choice dialog on the UI
 * thread. The dialog's buttons route into startDownloadTask, startKkVideoDownload or the save-to
 * flow. The singleton instance holds the debounce state and the current dialog. A static listener
 * set, shared across callers, receives onStart and onFail for fast downloads.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter;
import com.alrivik.feature.clouddrive.saveto.SaveToCallback;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToSessionManager;
import com.alrivik.feature.download.DownloadSwitch;
import com.alrivik.feature.downloadpage.dialog.DownloadChoiceDialog;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.videocache.VideoCacheManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloVideoDownloader;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import videotask.VideoCacheTask;

import clouddownload.AccountSaveStatTask;
import clouddownload.CloudDriveDownloadTask;
import clouddownload.CloudDriveInitTask;
import clouddownload.DownloadCacheDirCallback;
import clouddownload.DownloadConfirmTask;
import clouddownload.DownloadTaskState;
import clouddownload.OfflineDownloadTask;
import clouddownload.RetryRequest;
import clouddownload.SaveToCloudTask;
import clouddownload.VideoCacheDownloadTask;

import apolloconfig.ApolloDownloadConfig;
import appcontext.AppContextHolder;
import videodownload.UrlUtils;
import codec.UrlEncoder;
import statkeys.StatKeys;
import app.clipboard.ClipboardHelper;
import util.StringUtils2;
import cacheconfig.CacheConfig;
import mediatype.MediaTypeUtil;
import messagebus.MessageBus;
import archive.ArchiveEntry;
import archive.ArchiveFileInfo;
import archive.ArchiveInfo;
import archive.ArchiveProgress;
import app.cloudparse.CloudParseManager;

import lordera.dialog.LordeRaDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LordeRaManager {

    /**
     * lastUrl and lastRequestTime together form the 500 ms debounce in submitLordeRa.
     */
    private String lastUrl;

    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted request, not of the last
     * attempt, so ignored repeats do not extend the window.
     */
    private long lastRequestTime;

    /**
     * Static set shared by every caller. It is a HashSet, so a listener added twice is stored
     * once. It is iterated directly, so a listener must not add or remove listeners from inside
     * onStart or onFail.
     */
    private static final HashSet<DownloadListener2> listeners = new HashSet<>();

    /**
     * 高速下载的回调
     */
    public interface DownloadListener2 {

        /**
         * 成功开始
         */
        void onStart(VideoCacheTask videoCacheTask, String filePath);

        /**
         * 失败
         */
        void onFail();
    }

    /**
     * The most recent choice dialog, replaced each time showDownloadDialog builds one. The click
     * handlers read the file name from it, so it must be non-null before any of them runs.
     */
    private DownloadChoiceDialog dialog;

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialization makes sure it is created only once.
     */
    private static class InstanceHolder {
        private static final LordeRaManager INSTANCE = new LordeRaManager();

        static LordeRaManager getInstance() {
            return INSTANCE;
        }
    }

    public static LordeRaManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Runs the plain download synchronously on the calling thread, with no network check. The
     * failure toast is shown right after, whatever that call did. The retry argument is 1 when
     * taskState.started is true and 0 otherwise.
     */
    public static void startDownloadWithFailToast(LordeRaManager manager, Context context, String url,
                                                  String fileName, String postData, String headers, String source,
                                                  long playTime, long duration, DownloadTaskState taskState) {
        manager.startDownloadTask(context, false, false, url, fileName, postData, headers, source, playTime,
                duration, taskState.started ? 1 : 0, true, false);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail_2), 1);
    }

    /**
     * 下载弹窗按钮的点击处理
     */
    public static boolean onDownloadDialogButtonClick(LordeRaManager manager, Context context, String url,
                                                      String postData, String headers, String source,
                                                      long playTime, long duration, DownloadTaskState taskState,
                                                      String type, boolean fullscreen,
                                                      DownloadChoiceDialog clickedDialog, int which, Object extra) {
        // Normalizes the text currently in the dialog, which the rename dialog may have changed,
        // so every button uses the edited name.
        String fileName = QuarkFileUtlis.normalizeFileName(manager.dialog.getText());
        if (which == DownloadChoiceDialog.normalButtonId) {
            // The same switch value feeds both isUltra and isCurrentMode, so they are either both
            // true or both false.
            boolean switchEnabled = DownloadSwitch.INSTANCE.isEnabled();
            manager.startDownloadTask(context, true, false, url, fileName, postData, headers, source, playTime,
                    duration, taskState.started ? 1 : 0, switchEnabled, switchEnabled);
            StatAgent.onClick(WebWindowConstants.NORMAL_DOWNLOAD_CLICK);
            manager.reportDownloadStat(ResourceUtil.getString(R.string.download_normal), headers, url, fileName,
                    taskState.started, type);
        } else if (which == DownloadChoiceDialog.cloudButtonId) {
            manager.startKkVideoDownload(fileName, url, postData, headers, fullscreen, "videodown");
            manager.reportDownloadStat(manager.dialog.getCloudButtonText(), headers, url, fileName,
                    taskState.started, type);
        } else if (which == DownloadChoiceDialog.fastButtonId) {
            // Fast download is deferred behind the network check, not idempotent, unlike
            // submitLordeRa's direct path.
            UrlUtils.runWithNetworkCheck(context, false, playTime, duration,
                    new CloudDriveDownloadTask(manager, context, fileName, url, postData, headers, fullscreen,
                            source, playTime, duration, taskState));
            manager.reportDownloadStat(manager.dialog.getFastButtonText(), headers, url, fileName,
                    taskState.started, type);
        }
        // Every branch returns false, including a which value that matches no button; that case
        // only reads the file name.
        return false;
    }

    public static void onEditFileNameClicked(LordeRaManager manager, String sourceUrl, String url,
                                             DownloadTaskState taskState, String type, View view) {
        // Opens the rename dialog on the shared dialog. Later button clicks pick up the edited
        // name through dialog.getText().
        DownloadDialogManager.getInstance().showRenameDialog(view.getContext(), manager.dialog, null);
        manager.reportDownloadStat("编辑文件名", sourceUrl, url,
                QuarkFileUtlis.normalizeFileName(manager.dialog.getText()), taskState.started, type);
    }

    /**
     * Calls onFail on every registered listener on the caller's thread. Nothing is called when the
     * set is empty.
     */
    public static void notifyListenersFail() {
        for (DownloadListener2 listener : listeners) {
            listener.onFail();
        }
    }

    /**
     * Gives other classes in this package access to the private startKkVideoDownload.
     */
    static void requestKkVideoDownload(LordeRaManager manager, String fileName, String url, String postData,
                                       String headers, boolean fullscreen, String source) {
        manager.startKkVideoDownload(fileName, url, postData, headers, fullscreen, source);
    }

    /**
     * Returns the live static set, not a copy. CallbackNotifier iterates it directly.
     */
    static HashSet<DownloadListener2> getListeners() {
        return listeners;
    }

    /**
     * Posts CloudDriveInitTask to the UI thread only when at least one listener is registered;
     * with no listeners it does nothing.
     */
    static void dispatchDownloadFinished() {
        if (!listeners.isEmpty()) {
            ThreadManager.post(ThreadManager.THREAD_UI, new CloudDriveInitTask());
        }
    }

    /**
     * Runs the action synchronously when the user is already logged in. Otherwise it asks the
     * message bus to open the login window, with the action set as the page's confirm callback. A
     * null action returns before any login check.
     */
    public static void runAfterLogin(Runnable action, AccountDefine.LoginSource loginSource,
                                     AccountDefine.BindSource fromBind) {
        if (action == null) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            action.run();
        } else {
            // 跳转登录页面
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(
                    new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginSource,
                            fromBind));
            accountPageConfig.setSubTitle("2");
            accountPageConfig.setOnConfirm(action);
            accountPageConfig.setNeedsLogin(false);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0,
                    accountPageConfig);
        }
    }

    /**
     * Null callbacks are ignored. Since listeners is static, registering through any instance
     * affects all of them.
     */
    public void addListener(DownloadListener2 callback) {
        if (callback != null) {
            listeners.add(callback);
        }
    }

    public void removeListener(DownloadListener2 callback) {
        if (callback != null) {
            listeners.remove(callback);
        }
    }

    /**
     * 转存到网盘后下载
     *
     * @param context     上下文
     * @param url         在线 URL 地址
     * @param fileName    文件名称
     * @param postData    POST 请求所携带的数据
     * @param headers     来源页地址
     * @param fullscreen  是否全屏
     * @param source      统计使用的 source 字段
     * @param cacheTask   离线缓存任务
     * @param startAction 转存失败时执行
     * @param fastDialog  高速下载弹窗
     */
    public static void startLordeRaWithChooser(Context context, String url, String fileName,
                                                    String postData, String headers, boolean fullscreen, String source,
                                                    VideoCacheTask cacheTask, final Runnable startAction, LordeRaDialog fastDialog) {
        // Same as startLordeRa, but a non-null fastDialog suppresses reopening
        // LordeRaDialog for already-saved tasks.
        startSaveToDownload(context, url, fileName, postData, headers, fullscreen, source, cacheTask, startAction, fastDialog);
    }

    /**
     * 转存到网盘后下载
     *
     * @param context     上下文
     * @param url         在线 URL 地址
     * @param fileName    文件名称
     * @param postData    POST 请求所携带的数据
     * @param headers     来源页地址
     * @param fullscreen  是否全屏
     * @param source      统计使用的 source 字段
     * @param cacheTask   离线缓存任务
     * @param startAction 转存失败时执行
     */
    public static void startLordeRa(Context context, String url, String fileName,
                                         String postData, String headers, boolean fullscreen, String source,
                                         VideoCacheTask cacheTask, final Runnable startAction) {
        // Passes a null fastDialog, so a task that already has a file id opens LordeRaDialog
        // instead of saving again.
        startSaveToDownload(context, url, fileName, postData, headers, fullscreen, source, cacheTask, startAction, null);
    }

    /**
     * 申请存储权限
     *
     * @param context     上下文
     * @param url         在线 URL 地址
     * @param fileName    文件名称
     * @param postData    POST 请求所携带的数据
     * @param headers     来源页地址
     * @param fullscreen  是否全屏
     * @param source      统计使用的 source 字段
     * @param cacheTask   离线缓存任务
     * @param startAction 转存失败时执行
     */
    public static void requestStoragePermission(Context context, String url, String fileName,
                                                String postData, String headers, boolean fullscreen,
                                                String source, VideoCacheTask cacheTask, final Runnable startAction) {
        // Both the description dialog and the guide dialog are enabled. DownloadCacheDirCallback
        // carries every download argument, so the permission result can continue with the same
        // request.
        String title = ResourceUtil.getString(R.string.video_download_storage_permission_desc_title);
        String content = ResourceUtil
                .getString(R.string.video_download_storage_permission_desc_content);
        DownloadCacheDirCallback callback = new DownloadCacheDirCallback(context, url, fileName,
                postData, headers, fullscreen, source, cacheTask, startAction);
        PermissionRequest2.Builder builder = new PermissionRequest2.Builder();
        builder.setShowDescDialog(true);
        builder.setShowGuideDialog(true);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setTag("CloudDrive_LordeRa");
        PermissionsUtil.requestPermission(callback, new PermissionRequest2(builder), StorageScene.CLOUD_DRIVE);
    }

    /**
     * 转存到网盘，成功后创建下载任务
     *
     * @param context     上下文
     * @param url         在线 URL 地址
     * @param fileName    文件名称
     * @param postData    POST 请求所携带的数据
     * @param referer     来源页地址
     * @param fullscreen  是否全屏
     * @param source      统计使用的 source 字段
     * @param cacheTask   离线缓存任务
     * @param startAction 转存失败时执行
     * @param fastDialog  高速下载弹窗
     */
    private static void startSaveToDownload(Context context, String url, String fileName,
                                            String postData, String referer,
                                            boolean fullscreen, String source, VideoCacheTask cacheTask,
                                            final Runnable startAction, LordeRaDialog fastDialog) {
        // A non-null fastDialog marks that the fast-download dialog is already open. This flag is
        // also handed to DownloadConfirmTask later.
        final boolean isLordeRaShown = fastDialog != null;
        // Built before the shortcut check, so LordeRaDialog here and DownloadConfirmTask later get
        // the same object carrying all of this call's arguments.
        LordeRaDialog.RetryParams retryParams = new RetryRequest(context, url, fileName,
                postData, referer, fullscreen, source, cacheTask, startAction);
        // A task that already has a cloud file id was saved earlier, so the save-to step is
        // skipped and LordeRaDialog is shown instead. Passing a non-null fastDialog means
        // that dialog is already open, so this shortcut is not taken again.
        if (!isLordeRaShown && cacheTask != null && StringUtils2
                .isNotEmpty(cacheTask.getFileId())) {
            new LordeRaDialog(context, cacheTask, false, retryParams).show();
            return;
        }
        // With no referer no cookie lookup is made and an empty cookie is sent; otherwise the
        // WebView cookie for the referer page goes into the save-to bundle.
        String cookie = (TextUtils.isEmpty(referer)) ? "" : CookieManager.getInstance()
                .getCookie(referer);
        Bundle bundle = SaveToManager.buildSaveToBundle("save_to",
                fileName, cookie, postData, referer, source, url, "", false, 14);
        // The same mode string is captured by onError, which passes it to the SaveToManager error
        // handlers.
        String mode = (fullscreen) ? "fullscreen" : "normal";
        bundle.putString("mode", mode);
        bundle.putString("page_type", "kkfastdown");
        bundle.putInt("conflict_mode", 4);
        bundle.putString("entry_name", "fast_download");
        SaveToManager.startSaveTo(bundle, true, new SaveToCallback(source, "fastdown") {

            /**
             * 转存失败回调
             *
             * @param debugMessage 调试信息
             * @param toastMessage 提示信息
             */
            @Override
            protected void onFailed(String debugMessage, String toastMessage) {
                // The session is keyed by file name and is dropped on every failure before any
                // other handling.
                SaveToSessionManager.getInstance().removeSession(fileName);
                // When isLordeRa() is true, listeners are notified and control falls through to
                // the toast. Otherwise a non-null startAction replaces the toast entirely and
                // returns early.
                if (isLordeRa()) {
                    dispatchDownloadFinished();
                } else if (startAction != null) {
                    startAction.run();
                    return;
                }
                // An empty toastMessage falls back to the generic failure string. Dev releases
                // also show the raw debug message as a second toast.
                if (TextUtils.isEmpty(toastMessage)) {
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), 1);
                } else {
                    ToastManager.getInstance().showToast(toastMessage, 1);
                }
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(debugMessage, 1);
                }
            }

            @Override
            protected void onLoading(String title, String url, String savePath, Runnable onStop) {
            }

            /**
             * 转存结果回调
             *
             * @param failed       是否失败
             * @param gid          任务 gid
             * @param archiveEntry 文件列表
             * @param originUrl    原始 Url
             * @param fileInfo     文件信息
             * @param cookie       文件信息
             * @param availableUrl 结果地址
             * @param savePath     保存地址
             * @param info         网盘文件信息
             * @param kind         类型
             * @param state        状态
             */
            @Override
            protected void onResolved(boolean failed, long gid, List<ArchiveEntry> archiveEntry, String originUrl,
                                      final ArchiveProgress fileInfo, ArchiveFileInfo cookie, String availableUrl, String savePath,
                                      final ArchiveInfo info, int kind, int state) {
                // The direct cache-task path needs four things at once: the cloud-download switch,
                // a logged-in uid, a file hash and a file id. If any is missing, the code takes
                // the availableUrl path below.
                boolean cleanEnable = ApolloDownloadConfig.isCloudDownloadEnabled();
                String userID = AccountManager.getInstance().getUid();
                // A null ArchiveFileInfo leaves hash and id null and the type 0, which forces the
                // else branch.
                String archiveHash = cookie != null ? cookie.getFileHash() : null;
                String fileId = cookie != null ? cookie.getFid() : null;
                int s_type = cookie != null ? cookie.getType() : 0;
                // Records whether the caller passed no existing cache task. It decides the
                // trigger_from stat and is given to DownloadConfirmTask.
                boolean newEntry = cacheTask == null;
                VideoCacheTask videoCacheTask = cacheTask;
                boolean isResumable = false;
                if (cleanEnable && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(archiveHash)
                        && !TextUtils.isEmpty(fileId)) {
                    List<VideoCacheTask> videoCacheTaskList = VideoCacheDatabaseManager.getInstance()
                            .queryTasks(userID, archiveHash);
                    // The same user and hash already have a cached task, so a toast is shown and
                    // fast-download listeners are told it failed. This return skips
                    // DownloadConfirmTask and finishCallback.
                    if (videoCacheTaskList != null && videoCacheTaskList.size() > 0) {
                        ToastManager.getInstance()
                                .showToast(R.string.cloud_save_duplicate_tip, 1);
                        if (isLordeRa()) {
                            dispatchDownloadFinished();
                        }
                        return;
                    }
                    // In this branch the task id comes from the cloud file id. The else branch
                    // below derives it from the file name instead, so the same file can get
                    // different ids on the two paths.
                    long fatherID = UrlUtils.toTaskId(fileId);
                    VideoCacheTask task = ApolloVideoDownloader.getInstance()
                            .createTask(fatherID, fileName, url, postData, referer, "mp4", 1);
                    task.setFileId(fileId);
                    task.setFileType(s_type);
                    task.setSavePath(getSaveDir());
                    task.setUserId(userID);
                    task.setFileHash(archiveHash);
                    // Only the extra data is carried over from a caller-supplied task; the other
                    // fields come from the save result.
                    if (cacheTask != null) {
                        task.setExtra(cacheTask.getExtra());
                    }
                    task.setConflictMode("replace");
                    // Both the caller's original task, which may be null, and the newly built task
                    // are handed to the downloader.
                    ApolloVideoDownloader.getInstance().startTaskAsync(cacheTask, task);

                    // For example, a call from startLordeRa with a null cacheTask reports
                    // download_board, while a retry that has a task reports download_manage.
                    String triggerFrom = newEntry ? "download_board" : "download_manage";
                    Map<String, String> statMap = DownloadTask2.ofVideoTask(task).toStatsMap();
                    statMap.put("trigger_from", triggerFrom);
                    StatAgent.onCustomEvent(19999, StatKeys.VIDEO_DOWNLOAD_START, statMap);
                    // Marks the task as started under its file name; this branch is the one place
                    // here where that happens.
                    VideoCacheManager.getInstance().setTaskStarted(fileName, true);

                    // From here videoCacheTask is the new task, so DownloadConfirmTask below
                    // receives it rather than the caller's original.
                    videoCacheTask = task;
                    // Listener notification goes through CallbackNotifier on the UI thread with
                    // the resolved availableUrl.
                    if (isLordeRa()) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new CallbackNotifier(task, availableUrl));
                    }
                } else {
                    // Every failed outcome returns here, so neither DownloadConfirmTask nor
                    // finishCallback runs. The fast-download case toasts and notifies; otherwise
                    // startAction, if given, takes the place of the toast.
                    if (failed) {
                        if (isLordeRa()) {
                            ToastManager.getInstance()
                                    .showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail),
                                            1);
                            dispatchDownloadFinished();
                            return;
                        }
                        if (startAction != null) {
                            startAction.run();
                        } else {
                            ToastManager.getInstance()
                                    .showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail),
                                            1);
                        }
                        return;
                    }
                    long fatherID = UrlUtils.toTaskId(fileName);
                    // A caller-supplied task is reused and only updated. A new one is created only
                    // when none was passed in.
                    if (videoCacheTask == null) {
                        videoCacheTask = ApolloVideoDownloader.getInstance()
                                .createTask(fatherID, fileName, url, postData, referer, "mp4", 1);
                    }
                    videoCacheTask.setAvailableUrl(availableUrl);
                    videoCacheTask.setUserId(userID);
                    // Registers this callback under the available URL and file name. The session
                    // is what onFailed later removes by file name.
                    SaveToSessionManager.getInstance()
                            .addSession(availableUrl, fileName, kind, this);
                    // Only this path reports resumable to finishCallback; the direct cache-task
                    // path leaves it false.
                    isResumable = true;
                }
                // Only the non-fast-download flow posts DownloadConfirmTask. The fast-download
                // flow has already notified listeners through CallbackNotifier.
                if (!isLordeRa()) {
                    ThreadManager
                            .post(2, new DownloadConfirmTask(isLordeRaShown, fastDialog, availableUrl,
                                    context, videoCacheTask, newEntry, retryParams));
                }
                finishCallback(isResumable);
            }

            /**
             * 异常回调
             *
             * @param errorCode 错误码
             * @param errorMsg  错误提示信息
             */
            @Override
            protected void onError(int errorCode, String errorMsg) {
                // A zero code returns at once and does not call dispatchDownloadFinished; every
                // other code reaches it at the end.
                if (errorCode == 0) {
                    return;
                }
                String title = fileName;
                // Each listed code is sent to its own SaveToManager handler with the file name,
                // source and mode. Codes not listed here get only the final dispatch.
                if (errorCode == 25014) {
                    PlayResourceReporter.getInstance().reportFileCountOver(title);
                }
                if ((errorCode == 32006) ||
                        (errorCode == 32018)) {
                    SaveToManager.handleVipError(title, "kkfastdown", source, mode);
                } else if (errorCode == 32005) {
                    SaveToManager.handleSaveNumOverError(title, source, mode);
                } else if (errorCode == 32003) {
                    SaveToManager.handleAlertError(title, "kkfastdown", source, mode);
                } else if (errorCode == 32004) {
                    SaveToManager.handleWarnError(title, "kkfastdown", source, mode);
                } else if (errorCode == 32022) {
                    SaveToManager.handleUserStatusError(title, "kkfastdown", source, mode);
                }
                dispatchDownloadFinished();
            }

            /**
             * 转存统计
             *
             * @param statMap 统计参数
             */
            @Override
            protected void onStat(Map<String, String> statMap) {
                // Forwards the save-to result stats unchanged as a click event.
                StatAgent.onClickWithParams(WebWindowConstants.SAVE_TO_RESULT, statMap);
            }
        });
    }

    /**
     * 提交高速下载任务
     *
     * @param context     上下文
     * @param url         在线 URL 地址
     * @param fileName    文件名称
     * @param postData    POST 请求所携带的数据
     * @param headers     来源页地址
     * @param fullscreen  是否全屏
     * @param source      统计使用的 source 字段
     * @param needPredict 是否进行离线下载预判
     */
    public void submitLordeRa(Context context, String url, String fileName,
                                   String postData, String headers, boolean fullscreen,
                                   String source, long playTime, long duration,
                                   boolean needPredict) {
        // A null context or an empty URL is dropped before the debounce state is touched.
        if (context == null || StringUtils2.isEmpty(url)) {
            return;
        }
        // 同一地址 500ms 内的重复请求忽略
        if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(url) &&
                SystemClock.elapsedRealtime() - lastRequestTime < 500) {
            return;
        }
        // For example, URL A accepted at 1000 ms and asked again at 1300 ms is ignored, since 300
        // < 500. At 1600 ms it is accepted, since 600 ≥ 500, because the ignored call did not move
        // lastRequestTime. A different URL is always accepted.
        lastUrl = url;
        lastRequestTime = SystemClock.elapsedRealtime();
        // Prediction runs via ThreadManager.post(ThreadManager.THREAD_NORMAL, ...), and the dialog is always posted back
        // through ThreadManager.post(ThreadManager.THREAD_UI, ...). On failure a fresh DownloadTaskState is used, so the
        // dialog opens with default state rather than not at all.
        if (needPredict) {
            // Created up front so the failure callback can still open the dialog with default
            // state.
            DownloadTaskState downloadState = new DownloadTaskState();
            CloudDriveOfflineDownloadPredict cdOfflineDownloadPredict =
                    new CloudDriveOfflineDownloadPredict();
            cdOfflineDownloadPredict.setCallback(new CloudDriveOfflineDownloadPredict.Callback() {
                @Override
                public void onSuccess(DownloadTaskState state) {
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> showDownloadDialog(LordeRaManager.this, context,
                            url, fileName, postData, headers, source, state, fullscreen,
                            playTime, duration));
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    ThreadManager.post(ThreadManager.THREAD_UI,
                            () -> showDownloadDialog(LordeRaManager.this, context, url, fileName,
                                    postData, headers, source, downloadState, fullscreen,
                                    playTime, duration));
                }
            });
            // Runs the prediction on the normal background thread. Both callbacks hop back to the
            // UI thread before building the dialog.
            ThreadManager.post(ThreadManager.THREAD_NORMAL, new OfflineDownloadTask(
                    cdOfflineDownloadPredict, url, postData, headers));
        } else {
            // Without prediction no dialog is shown. The plain download goes straight through the
            // network check as an idempotent request with retry -1.
            startDownloadTask(context, true, true, url, QuarkFileUtlis.normalizeFileName(fileName), postData,
                    headers, source, playTime, duration, -1, false, false);
        }
    }

    /** Where the fast download puts its video: the video cache folder. */
    private static String getSaveDir() {
        return CacheConfig.getCacheDir();
    }

    /**
     * The same SaveToCloudTask is passed to CloudParseManager.parse both directly and wrapped in
     * AccountSaveStatTask. The mode string is derived from fullscreen.
     */
    private void startKkVideoDownload(String fileName, String url, String postData, String headers,
                                      boolean fullscreen, String source) {
        SaveToCloudTask saveToCloudTask = new SaveToCloudTask(url, headers, postData,
                source, fileName, fullscreen);
        CloudParseManager.INSTANCE.parse(AppContextHolder.getContext(), url, "kkvideo_down",
                fullscreen ? "fullscreen" : "normal", saveToCloudTask,
                new AccountSaveStatTask(saveToCloudTask), false);
    }

    /**
     * True for any logged-out user. For a logged-in user it is true only when
     * taskState.stats.status is 0, so stats must be non-null in that case. For example, logged in
     * with status 1 gives false.
     */
    private boolean canSaveToCloud(DownloadTaskState taskState) {
        return (!AccountManager.getInstance().isLogin()) ||
                taskState.stats.status == 0;
    }

    /**
     * With isAsync false the task runs at once on the calling thread and skips the network check,
     * so isIdempotent, playTime and duration are then unused.
     */
    private void startDownloadTask(Context context, boolean isAsync, boolean isIdempotent, String url,
                                   String fileName, String postData, String referer,
                                   String source, long playTime, long duration, int retryTime,
                                   boolean isUltra, boolean isCurrentMode) {
        VideoCacheDownloadTask downloadTask2 = new VideoCacheDownloadTask(url,
                fileName, postData, referer, source, retryTime, isUltra,
                isCurrentMode);
        if (isAsync) {
            UrlUtils.runWithNetworkCheck(context, isIdempotent, playTime, duration, downloadTask2);
        } else {
            downloadTask2.run();
        }
    }

    static void showDownloadDialog(LordeRaManager manager, Context context, final String url, String fileName,
                                   String postData, String headers, String source,
                                   DownloadTaskState taskState, final boolean fullscreen, long playTime, long duration) {
        // The config default is "0", so the choice dialog is shown unless the server config sets
        // exactly "1".
        if ("1".equals(CMSService.getInstance().getParamConfig(
                "enable_new_style_download_dialog", "0"))) {
            // On the new-style path, when saving is possible, no dialog is built. A plain download
            // starts, and CloudDriveVideoHelper$4 is posted to the UI thread 500 ms later with the
            // same arguments.
            if (manager.canSaveToCloud(taskState)) {
                manager.startDownloadTask(context, true, true, url, fileName,
                        postData, headers, source, playTime, duration, (taskState.started) ? 1 : 0,
                        false, false);
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new CloudDriveVideoHelper$4(manager, context, url, fileName,
                        postData, headers, fullscreen), 500L);
                return;
            }
        }
        // The format type comes from the URL's extension. It labels every stat map and is passed
        // to the dialog.
        String ext = MediaTypeUtil.getFileExtension(url, null);
        String type = MediaTypeUtil.getFormatType(ext);
        // Replacing the field means later clicks, dismissDialog and stats all refer to this newest
        // dialog.
        manager.dialog = new DownloadChoiceDialog(context, taskState.started, type);
        manager.dialog.setCallback((dialog, which, extra) -> onDownloadDialogButtonClick(manager, context,
                url, postData, headers, source, playTime, duration, taskState, type, fullscreen,
                dialog, which, extra));
        manager.dialog.setButtonClickListener(
                v -> onEditFileNameClicked(manager, headers, url, taskState, type, v));
        // Copying the link also closes the dialog; the stat then reads the name from the dismissed
        // dialog.
        manager.dialog.setDescriptionClickListener(v -> {
            ClipboardHelper.getInstance().copy(url);
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips),
                            0);
            manager.dialog.dismiss();
            manager.reportDownloadStat("复制链接", headers, url,
                    QuarkFileUtlis.normalizeFileName(manager.dialog.getText()),
                    taskState.started, type);
        });
        manager.dialog.setAutoTransferListener(v -> manager.reportDownloadStat("转mp4", headers,
                url, QuarkFileUtlis.normalizeFileName(manager.dialog.getText()), taskState.started, type));
        String buttonText;
        // An empty file name falls back to a name derived from the URL.
        if (StringUtils2.isNotEmpty(fileName)) {
            buttonText = fileName;
        } else {
            buttonText = CloudDriveHelper.getFileName(url, true);
        }
        // The network warning is shown on every connection except Wi-Fi.
        manager.dialog.setNetworkWarningVisibility(
                DeviceInfo3.INSTANCE.isWifiNetwork() ? View.GONE : View.VISIBLE);
        manager.dialog.setButtonIcon(ResourceUtil.getDrawable("file_type_video.png"));
        manager.dialog.setButtonIconDrawable(ResourceUtil.getIconDrawable("download_dialog_edit.png"));
        manager.dialog.setButtonText(buttonText);
        manager.dialog.setDescription(ResourceUtil.getString(R.string.download_no_kown_size));
        manager.dialog.show();
        HashMap<String, String> statMap = StatAgent.createStatParams();
        StatAgent.onPriorityEvent(Priority.IMPORTANT, "download", "dialog_show", statMap);
        HashMap<String, String> clickStatMap = new HashMap<>();
        clickStatMap.put("scene", "video_down");
        clickStatMap.put("video_src", "button");
        StatAgent.onExposure(WebWindowConstants.VIDEO_DOWNLOAD_SHOW, clickStatMap);
        boolean canSaveToCloud = manager.canSaveToCloud(taskState);
        boolean instantCloud = taskState.started;
        HashMap<String, String> videoStatMap = new HashMap<>();
        videoStatMap.put("format_type", type);
        // For example, type "m3u8" gives trans_mp4 "1"; any other type gives "0".
        videoStatMap.put("trans_mp4", ("m3u8".equals(type)) ? "1" : "0");
        videoStatMap.put("save_available", (canSaveToCloud) ? "full" : "usable");
        videoStatMap.put("size", "-1");
        videoStatMap.put("open_directly", "0");
        videoStatMap.put("down_decompress", "0");
        videoStatMap.put("decompress_online", "0");
        videoStatMap.put("cloudsave", "2");
        videoStatMap.put("mode", "nor_ down");
        // Null URLs and hosts become empty strings, so every value in the map is non-null.
        String sourcePageHost = URLUtil.getHost(headers);
        String downHost = URLUtil.getHost(url);
        String encodeDownUrl = url == null ? "" : UrlEncoder.encode(url);
        videoStatMap.put("down_url", encodeDownUrl);
        videoStatMap.put("down_host", downHost == null ? "" : downHost);
        String encodeSourceUrl = headers == null ? "" : UrlEncoder.encode(headers);
        videoStatMap.put("url", encodeSourceUrl);
        videoStatMap.put("host", sourcePageHost == null ? "" : sourcePageHost);
        videoStatMap.putAll(CloudDriveStats.getCommonStatParams());
        videoStatMap.put("instant_cloudsave", String.valueOf(instantCloud));
        videoStatMap.put("download_file_type", "video");
        StatAgent.onExposure(WebWindowConstants.DOWNLOAD_DIALOG, videoStatMap);
        // This second exposure is reported only when the dialog itself says the fast-download
        // entry is shown. It adds the title and leaves out the trans_mp4 and fixed flags.
        if (manager.dialog.isLordeRaShown()) {
            boolean canSaveToCloud_ = manager.canSaveToCloud(taskState);
            boolean instantCloud_ = taskState.started;
            HashMap<String, String> videoStatMap_ = new HashMap<>();
            videoStatMap_.put("format_type", type);
            videoStatMap_.put("save_available", (canSaveToCloud_) ? "full" : "usable");
            videoStatMap_.put("title", buttonText);
            videoStatMap_.put("size", "-1");
            String sourcePageHost_ = URLUtil.getHost(headers);
            String downHost_ = URLUtil.getHost(url);
            String encodeDownUrl_ = url == null ? "" : UrlEncoder.encode(url);
            videoStatMap_.put("down_url", encodeDownUrl_);
            videoStatMap_.put("down_host", downHost_ == null ? "" : downHost_);
            String encodeSourceUrl_ = headers == null ? "" : UrlEncoder.encode(headers);
            videoStatMap_.put("url", encodeSourceUrl_);
            videoStatMap_.put("host", sourcePageHost_ == null ? "" : sourcePageHost_);
            videoStatMap_.putAll(CloudDriveStats.getCommonStatParams());
            videoStatMap_.put("instant_cloudsave", String.valueOf(instantCloud_));
            videoStatMap_.put("download_file_type", "video");
            StatAgent.onExposure(WebWindowConstants.FAST_DOWNLOAD_SHOW, videoStatMap_);
        }
    }

    /**
     * 立即关闭弹窗
     */
    public void dismissDialog() {
        // Does nothing when no dialog has been built yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the click event for any dialog action, with buttonName naming the action. Null button
     * name, title, URLs and hosts all become empty strings.
     */
    private void reportDownloadStat(String buttonName, String sourceUrl, String downUrl,
                                    String title,
                                    boolean instantCloud, String type) {
        HashMap<String, String> videoStatMap_ = new HashMap<>();
        videoStatMap_.put("format_type", type);
        videoStatMap_.put("trans_mp4", "m3u8".equals(type) ? "1" : "0");
        // Unlike trans_mp4, which depends on the type, this flag reflects only the global
        // conversion setting.
        videoStatMap_.put("trans_mp4_result", CacheConfig.isTransMp4Enabled() ? "1" : "0");
        videoStatMap_.put("button_name", buttonName == null ? "" : buttonName);
        videoStatMap_.put("title", title == null ? "" : title);
        videoStatMap_.put("size", "-1");
        String sourcePageHost = URLUtil.getHost(sourceUrl);
        String downHost = URLUtil.getHost(downUrl);
        String encodeDownUrl = downUrl == null ? "" : UrlEncoder.encode(downUrl);
        videoStatMap_.put("down_url", encodeDownUrl);
        videoStatMap_.put("down_host", downHost == null ? "" : downHost);
        String encodeSourceUrl = sourceUrl == null ? "" : UrlEncoder.encode(sourceUrl);
        videoStatMap_.put("url", encodeSourceUrl);
        videoStatMap_.put("host", sourcePageHost == null ? "" : sourcePageHost);
        videoStatMap_.putAll(CloudDriveStats.getCommonStatParams());
        videoStatMap_.put("instant_cloudsave", String.valueOf(instantCloud));
        videoStatMap_.put("download_file_type", "video");
        StatAgent.onClickWithParams(WebWindowConstants.DOWNLOAD_DIALOG, videoStatMap_);
    }

}
