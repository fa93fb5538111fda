/*
 * Drives the dialogs that start a download from a web page. A shared singleton is armed by with()
 * with a context and a CloudFileInfo. handleDownload() or checkOfflineDownload() then screens the
 * request and shows either the normal download dialog or the offline download dialog. Before the
 * normal dialog, a CloudDriveOfflineDownloadPredict query runs on a worker thread, and its result
 * or failure is posted back to the UI thread to build the dialog options. Every download start in
 * the class passes through startDownloadTask's permission request, with helpers for mobile-network
 * confirmation, torrents, cache-and-open and cloud saving. All flows read the shared task,
 * contextRef and downloadDialog fields, so with() must come first.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpUrl;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.base.system.SystemApi;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.compress.external.DecompressTask;
import com.alrivik.feature.compress.external.DirType;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.dialog.OfflineDownloadDialog;
import com.alrivik.feature.downloadpage.dialog.TextHost;
import com.alrivik.feature.downloadpage.normaldownload.dialog.ReNameDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.feature.downloadpage.normaldownload.model.FileType;
import com.alrivik.feature.downloadpage.normaldownload.view.NotWifiDialog;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.office.OfficeFileUtil;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.download.DeviceInfo2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.CheckBoxDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import apksafety.AccountSwitchAction;
import apksafety.ApkCheckManager;
import apksafety.ApkCheckRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import spm.SpmUtil;
import app.camera.contract.StatEvent;
import app.camera.contract.UrlEncodeUtil;

import lanbetra.BackupSubCardListener;
import trackshell.WebTrackInSharkShell;
import trackinfo.TrackDownloadInfo;
import trackinfo.TrackInfo;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

import app.files.FileUtils;
import app.files.FileUtils2;

import archive.ArchiveHandler;
import archive.DecompressRequest;

import decompress.DecompressFactory;
import decompress.DecompressManager;

import clouddownload.DownloadTaskState;

import util.DimenUtil;

import cms.CmsConfig;
import weakref.CollectionUtils;
import appcontext.AppContextHolder;
import convert.ConvertManager;
import hashutil.Md5Utils;
import downloadblock.DownloadBlocker;
import downloadsettings.CacheConfig;
import fileutil.FileNameUtil;
import filetype.FileTypeHelper;
import messaging.MessageBus;
import mediatype.MediaTypeUtil;
import randomutil.RandomUtils;
import safedownload.SafeDownloadManager;
import util.StringUtils2;
import codec.UrlEncoder;

/**
 * Holds one request at a time. Each with() call overwrites the previous task and context, so a
 * second page starting a download replaces the first one's state.
 */
public class DownloadDialogManager {
    /**
     * Held weakly so the singleton does not keep a screen alive. checkOfflineDownload,
     * handleDownload and both dialog builders return early once the referent is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * The normal download dialog built by showDownloadDialog. It is null until then, and
     * getFileName and getFileSizeText return empty strings while it is null.
     */
    private DownloadDialogConstants downloadDialog;
    /**
     * The last mobile-network confirmation built by createDownloadTask. It is reset to null before
     * each new one is built.
     */
    private NotWifiDialog notWifiDialog;
    /**
     * The request being handled, set by with(). Only handleDownload and checkOfflineDownload test
     * it for null; the other flows dereference it directly.
     */
    public CloudFileInfo task;
    /**
     * lastUrl and lastRequestTime feed isDuplicateRequest. They are stamped once a request passes
     * the early checks, so a repeat of the same URL within 500 ms is dropped.
     */
    private String lastUrl;
    private long lastRequestTime;
    /**
     * Simulated progress for archive saves to the cloud's offline store. It is reset to 0 by
     * with() and raised by saveToOfflineAndOpen.
     */
    private int progress;
    /**
     * Written and read only through the static setListener and getListener accessors.
     */
    private AccountSwitchAction listener;

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance or with call, with
     * no explicit locking.
     */
    private static class SingletonHolder {
        private static final DownloadDialogManager INSTANCE = new DownloadDialogManager();

        static DownloadDialogManager get() {
            return INSTANCE;
        }
    }

    public static DownloadDialogManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Rebinds the shared instance to a new context and file and resets progress. It does not clear
     * downloadDialog, lastUrl or lastRequestTime, so the duplicate check still spans consecutive
     * with() calls.
     */
    public static DownloadDialogManager with(Context context, CloudFileInfo cloudFileInfo) {
        SingletonHolder.get().contextRef = new WeakReference<>(context);
        SingletonHolder.get().task = cloudFileInfo;
        SingletonHolder.get().progress = 0;
        return SingletonHolder.get();
    }

    /**
     * Shows the offline download dialog for task, optionally after a predict query picks its UI
     * type. It returns silently without a live context, without a URL, or for a repeat within 500
     * ms.
     */
    public void checkOfflineDownload() {
        if (contextRef == null || contextRef.get() == null) return;
        if (task == null || StringUtils2.isEmpty(task.downloadUrl)) return;
        if (isDuplicateRequest(task.downloadUrl)) return;
        lastUrl = task.downloadUrl;
        lastRequestTime = SystemClock.elapsedRealtime();
        // Remote switch, default "0"; only "1" enables the predict query. On success the server's
        // uiType is used and the dialog is marked as predicted; on failure it falls back to UI
        // type "0" and is not marked.
        if ("1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_offline_download_predict", "0"))) {
            CloudDriveOfflineDownloadPredict predict = new CloudDriveOfflineDownloadPredict();
            predict.setCallback(new CloudDriveOfflineDownloadPredict.Callback() {
                @Override
                public void onSuccess(DownloadTaskState downloadTaskState) {
                    String ui = downloadTaskState.uiType;
                    postShowOfflineDownloadDialog(DownloadDialogManager.this, ui, true);
                }

                @Override
                public void onFail(int errcode, String errmsg) {
                    postShowOfflineDownloadDialog(DownloadDialogManager.this, "0", false);
                }
            });
            // The query runs on the normal worker thread. Both callbacks return to the UI thread
            // through postShowOfflineDownloadDialog, because Android dialogs must be shown there.
            ThreadManager.post(ThreadManager.THREAD_NORMAL, new OfflineDownloadRunnable(this, predict));
        } else {
            // Without prediction the dialog is still posted rather than shown inline. It ends up
            // with the same defaults as a failed query.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> showOfflineDownloadDialog(this, "0", false));
        }
    }

    /**
     * Builds and shows the offline dialog from the manager's task, then logs a confirm event, a
     * dialog-show event and an exposure carrying ui and whether it came from the predict query. It
     * is static so posted lambdas can call it with an explicit manager.
     */
    public static void showOfflineDownloadDialog(DownloadDialogManager downloadDialogManager, String ui, boolean fromPredict) {
        Context context = downloadDialogManager.contextRef.get();
        if (context == null) return;
        OfflineDownloadDialog dlg = new OfflineDownloadDialog(context, ui);
        dlg.setOnClickListener(new OfflineDownloadClickListener(downloadDialogManager, ui, fromPredict, dlg));
        dlg.setOnCopyClickListener(new CopyUrlClickListener(downloadDialogManager, dlg));
        // The name comes from the URL through CloudDriveHelper and the icon from that name's
        // extension. A size of zero or below shows the unknown-size text instead of a formatted
        // number.
        String fileName = CloudDriveHelper.getFileName(downloadDialogManager.task.downloadUrl, true);
        dlg.setFileIcon(FileType.getDrawable(MediaTypeUtil.getExtension(fileName)));
        dlg.setFileName(fileName);
        long fileSize = downloadDialogManager.task.fileSize;
        dlg.setFileSize(fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(fileSize));
        dlg.show();
        CloudFileInfo cloudFileInfo = downloadDialogManager.task;
        // Logged as allowed (forbid false). getFileName reads the normal dialog's text, so it is
        // empty here if that dialog was never built.
        downloadDialogManager.statDownloadConfirm(false, cloudFileInfo.referUrl, cloudFileInfo.pageUrl, cloudFileInfo.downloadUrl, cloudFileInfo.fileType, downloadDialogManager.getFileName());
        HashMap<String, String> uploadKv = StatAgent.createCommonParams();
        StatAgent.statWithPriority(StatDef.Priority.IMPORTANT, "download", "dialog_show", uploadKv);
        HashMap<String, String> offlineKv = new HashMap<>();
        offlineKv.put("scene", "offline");
        offlineKv.put("ev_ct", "clouddrive");
        offlineKv.put("protocol_type", SaveToManager.getProtocolType(downloadDialogManager.task.downloadUrl, ""));
        offlineKv.put("ui_type", ui);
        offlineKv.put("ui_source", fromPredict ? "predict" : "other");
        StatAgent.statExposure(WebWindowConstants.OFFLINE_DOWNLOAD_DIALOG, offlineKv);
    }

    /**
     * Only the normal download dialog is dismissed; the offline and mobile-network dialogs are
     * left as they are.
     */
    public void dismissDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * True when the same non-empty URL was accepted less than 500 ms ago on the monotonic
     * elapsed-time clock. Example: stamped at 10,000 ms and asked again at 10,300 ms gives 300 <
     * 500, so it is a duplicate; asked at 10,600 ms it is not.
     */
    private boolean isDuplicateRequest(String url) {
        return !TextUtils.isEmpty(lastUrl) && lastUrl.equals(url) && SystemClock.elapsedRealtime() - lastRequestTime < 500L;
    }

    /**
     * True when the URL's extension is apk, ignoring case, or when the declared fileType is apk.
     * Because && binds tighter than ||, an empty URL still falls through to the fileType test. A
     * null task throws.
     */
    public boolean isApk() {
        String url = task.downloadUrl;
        HashSet<String> supportedTypes = FileTypeHelper.sSupportedTypes;
        String extension;
        return !StringUtils2.isEmpty(url) && StringUtils2.isNotEmpty(extension = FileTypeHelper.getExtension(url))
                && extension.equalsIgnoreCase("apk")
                || isApkType(task.fileType);
    }

    /**
     * Exact match on apk, ignoring case. Empty or null gives false.
     */
    public static boolean isApkType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        return fileType.equalsIgnoreCase("apk");
    }

    /**
     * Only zip and rar count as archives here, matched ignoring case; empty or null gives false.
     */
    public static boolean isArchiveType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        return fileType.equalsIgnoreCase("zip") || fileType.equalsIgnoreCase("rar");
    }

    /**
     * Extensions treated as documents: office, text, markup and source files. The result picks the
     * cache directory in openWithLocalDownload, the not-Wi-Fi tip text, the onStart call in
     * saveToOfflineAndOpen and the tip dialog category.
     */
    public static boolean isDocumentType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        return (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx") || fileType.equalsIgnoreCase("txt")
                || fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("docx") || fileType.equalsIgnoreCase("pdf")
                || fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("xlsx") || fileType.equalsIgnoreCase("pptx")
                || fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("html") || fileType.equalsIgnoreCase("xhtml")
                || fileType.equalsIgnoreCase("lrc") || fileType.equalsIgnoreCase("c") || fileType.equalsIgnoreCase("cpp")
                || fileType.equalsIgnoreCase("h") || fileType.equalsIgnoreCase("sh") || fileType.equalsIgnoreCase("asm")
                || fileType.equalsIgnoreCase("java") || fileType.equalsIgnoreCase("asp") || fileType.equalsIgnoreCase("bat")
                || fileType.equalsIgnoreCase("bas") || fileType.equalsIgnoreCase("prg")
                || fileType.equalsIgnoreCase("cmd") || fileType.equalsIgnoreCase("log") || fileType.equalsIgnoreCase("xml")
                || fileType.equalsIgnoreCase("htm"));
    }

    /**
     * Entry point for a normal download. After the context, URL and duplicate checks, it takes one
     * route: a direct start for downloadType 2, a block, a silent start for web-ad pages, or the
     * dialog. When the file type is unknown, the dialog is preceded by a probe request.
     */
    public void handleDownload() {
        if (task == null) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) return;
        // The URL only has to contain "http" somewhere. This is a substring test, so https URLs
        // pass too.
        if (task == null || StringUtils2.isEmpty(task.downloadUrl) || !task.downloadUrl.contains("http")) return;
        if (isDuplicateRequest(task.downloadUrl)) return;
        // The stamp is taken before any route runs, so even a blocked request suppresses a repeat
        // within 500 ms.
        lastUrl = task.downloadUrl;
        lastRequestTime = SystemClock.elapsedRealtime();
        // Type 2 skips every dialog and saves under the download root with the task's own file
        // name, reporting to a BtDownloadListener.
        if (task.downloadType == 2) {
            int threadCount = DeviceInfo2.getThreadCount(task);
            createDownloadTask(task, false, task.fileName, threadCount, PathConfig.getDownloadRootPath(), false, false, false, false, new BtDownloadListener(this));
            return;
        }
        if (StringUtils2.isNotEmpty(task.pageUrl)) {
            StringUtils2.isNotEmpty(null);
        }
        // A blocked request is only logged, as forbidden, and goes no further.
        if (DownloadBlocker.isBlocked(task)) {
            statDownloadConfirm(true, task.referUrl, task.pageUrl, task.downloadUrl, task.fileType, getFileName());
            return;
        }
        boolean skipDownloadDialog = false;
        // Remote switch, default on. The dialog is skipped when the ad URL or page URL is a
        // recognised web-ad URL. Failing that, it is skipped when the first redirect URL is one;
        // an empty redirect list means no skip.
        if (CmsConfig.getBoolean("cms_web_ad_download_skip_dialog_for_sm_batype", true)) {
            if (WebAdUrlChecker.isWebAdUrl(task.adUrl) || WebAdUrlChecker.isWebAdUrl(task.pageUrl)) {
                skipDownloadDialog = true;
            } else {
                ArrayList<String> urls = task.redirectUrls;
                skipDownloadDialog = !CollectionUtils.isEmpty(urls) && WebAdUrlChecker.isWebAdUrl(urls.get(0));
            }
        }
        // Ad downloads start at once, using the URL's file name passed through getSafeFileName and
        // no listener. A message then opens the download list.
        if (skipDownloadDialog) {
            int threadCount = DeviceInfo2.getThreadCount(task);
            String fileName = QuarkFileUtlis.getSafeFileName(MediaTypeUtil.getFileNameFromUrl(task.downloadUrl, null));
            createDownloadTask(task, false, fileName, threadCount, PathConfig.getDownloadRootPath(), false, false, false, false, null);
            MessageBus.getInstance().sendEmptyMessage(MessageDef.SHOW_DOWNLOAD);
            return;
        }
        // The probe runs only when the type can't be guessed and both contentDisposition and
        // mimeType are empty. Otherwise the dialog flow starts directly.
        if (!MediaTypeUtil.canGuessFileType(task.downloadUrl, task.contentDisposition, task.mimeType)
                && StringUtils2.isEmpty(task.contentDisposition) && StringUtils2.isEmpty(task.mimeType)) {
            // 类型未知时先请求一次链接以获取类型
            if (!HttpUrl.get(task.downloadUrl).isValid()) {
                // An unparsable URL ends the flow with a toast and no request.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_illegal_url), 1);
            } else {
                HttpRequest.Builder req = new HttpRequest.Builder();
                req.url(task.downloadUrl);
                // The request is queued asynchronously; its response goes to the
                // DownloadDialogManager$5 callback object built around this manager.
                req.callback(new DownloadDialogManager$5(this)).enqueue();
            }
        } else {
            showDownloadDialogWithPredict(task);
        }
    }

    /**
     * Starts the predict query on a worker thread and always ends on the UI thread with a dialog.
     * On success it passes the query's DownloadTaskState; on failure it builds the dialog without
     * one. The new-style switch is read once here, so both callbacks see the same value.
     */
    private void showDownloadDialogWithPredict(CloudFileInfo cloudFileInfo) {
        final boolean enableNewStyle = "1".equals(CMSService.getInstance().getParamConfig("enable_new_style_filedownload_dialog", "0"));

        CloudDriveOfflineDownloadPredict predict = new CloudDriveOfflineDownloadPredict();
        predict.setCallback(new CloudDriveOfflineDownloadPredict.Callback() {
            @Override
            public void onSuccess(DownloadTaskState downloadTaskState) {
                ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogCallbackRunnable(DownloadDialogManager.this, cloudFileInfo, enableNewStyle, downloadTaskState));
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogRunnable(DownloadDialogManager.this, cloudFileInfo, enableNewStyle));
            }
        });
        ThreadManager.post(ThreadManager.THREAD_NORMAL, new SaveToOfflineRunnable(predict, cloudFileInfo));
    }

    /**
     * Every download start in this class goes through here. Task creation is wrapped in a
     * permission request, so nothing starts until the permission callback runs. notification is
     * passed on as an int; the callers here send 1 or 0.
     */
    private void startDownloadTask(String fileName, String fullPath, int threadCount, boolean wifiOnly, boolean firUseIdleNetwork, boolean restartWhenComplete, int notification, String extra1, String extra2, String extra3, DownloadListener2 listener) {
        PermissionsUtil.requestPermission(
                new DownloadDialogManager$22(this, restartWhenComplete, extra1, fileName, fullPath, threadCount, wifiOnly, firUseIdleNetwork, notification, extra2, extra3, listener),
                true, null, "Download_StartTask");
    }

    /**
     * Downloads a torrent file into the cache download path and puts the dialog into its loading
     * state. When the task reports back, the listener either opens the torrent's file list or
     * shows a failure toast.
     */
    private void downloadTorrent(CloudFileInfo cloudFileInfo, DownloadDialogConstants downloadDialogConstants) {
        int threadCount = DeviceInfo2.getThreadCount(cloudFileInfo);
        // The name is the MD5 of the URL plus the current time in milliseconds, so repeated
        // torrent downloads of one URL get different file names.
        String fileName = Md5Utils.md5(cloudFileInfo.downloadUrl + System.currentTimeMillis()) + ".torrent";
        String fullPath = CacheConfig.getDownloadPath() + File.separator + fileName;
        // wifiOnly is false and firUseIdleNetwork is true here, whatever the user's Wi-Fi-only
        // setting.
        startDownloadTask(fileName, fullPath, threadCount, false, true, false, 0, null, null, null, new DownloadListener2() {
            @Override
            public void onStateChange(DownloadTask2 downloadTask, int state, long downloadSize, long totalSize) {
                // Both branches update the dialog only while it is still showing. Each branch
                // removes this listener once its state is reached.
                if (state == -3) {
                    if (downloadDialogConstants.isShowing()) {
                        HashMap<String, String> kv = new HashMap<>();
                        kv.put("ev_ct", "download");
                        kv.put("result", "success");
                        StatAgent.statCustomWithParams(19999, WebWindowConstants.TORRENT_DOWNLOAD_RESULT, kv);

                        // The state -3 branch records a success result, ends loading, closes the
                        // dialog and then opens the file list for fullPath.
                        downloadDialogConstants.setLoading(false);
                        downloadDialogConstants.dismiss();
                        boolean saveToEnabled = SaveToManager.sEnabled;
                        // The file list opens in one of two ways: a Flutter app message carrying
                        // parameters built from the path, or a web page whose placeholders are
                        // filled in with the same values.
                        if (CloudDriveHelper.isFlutterEnabled()) {
                            final String params = CloudDriveConfig.buildBtFileListParams(fullPath, 8, "1.1", "downtorrent");
                            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, params);
                        } else {
                            String entryUrl = CloudDriveConfig.sEntryUrl;
                            String pageUrl = "http://www.drive-portal.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false#uc_wx_init_params={\"additionProps\":{\"sceneName\":\"pageBtFilelist\",\"btFilePath\":\"%btFilePath%\",\"parse_mode\":\"%parse_mode%\",\"api_ver\":\"%api_ver%\"}, \"entry\":\"%entry%\"}";
                            pageUrl = pageUrl.replaceAll("%btFilePath%", fullPath)
                                    .replaceAll("%parse_mode%", String.valueOf(8))
                                    .replaceAll("%api_ver%", "1.1")
                                    .replaceAll("%entry%", "downtorrent");
                            CloudDriveHelper.openUrlPage(pageUrl, false, false);
                        }
                    }
                    QuarkDownloader.removeListener(this);
                } else if (state == -1) {
                    if (downloadDialogConstants.isShowing()) {
                        HashMap<String, String> kv = new HashMap<>();
                        kv.put("ev_ct", "download");
                        kv.put("result", "failed");
                        // The state -1 branch records a failed result and ends loading but keeps
                        // the dialog open, so the user can try again from it.
                        StatAgent.statCustomWithParams(19999, WebWindowConstants.TORRENT_DOWNLOAD_RESULT, kv);

                        downloadDialogConstants.setLoading(false);
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_bt_file_fail), 1);
                    }
                    QuarkDownloader.removeListener(this);
                }
            }
        });
        // The start is logged right after the task request. Loading is turned on last, and only
        // the -3 and -1 states turn it off.
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "download");
        StatAgent.statCustomWithParams(19999, WebWindowConstants.TORRENT_DOWNLOAD_START, stat);

        downloadDialogConstants.setLoading(true);
    }

    /**
     * Builds the full path and size text, then starts the task in one of three ways. It starts
     * directly when Wi-Fi-only is off or Wi-Fi is connected. On mobile data with
     * confirmOnMobileNetwork set, it waits for Yes on a dialog. Otherwise it shows a toast and
     * starts at once. The task-start statistics are logged in every case, even before the user
     * answers the dialog.
     */
    private void createDownloadTask(CloudFileInfo cloudFileInfo, boolean useGivenThreadCount, String fileName, int threadCount, String saveDir, boolean firUseIdleNetwork, boolean confirmOnMobileNetwork, boolean restartWhenComplete, boolean notify, DownloadListener2 listener) {
        // When false, the caller's threadCount is discarded and recomputed from the file.
        if (!useGivenThreadCount) {
            threadCount = DeviceInfo2.getThreadCount(cloudFileInfo);
        }

        boolean wifiOnly = CacheConfig.isWifiOnly();
        String fullPath = saveDir + File.separator + fileName;
        long fileSize = cloudFileInfo.fileSize;
        // Sizes of zero or below show the unknown-size text; the same string is reused by the
        // dialog statistics below.
        String sizeStr = fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(fileSize);
        if (CacheConfig.isWifiOnly()) {
            int networkState = Network.sNetworkState;
            if (!NetworkUtil.isWifi()) {
                if (confirmOnMobileNetwork) {
                    // 非wifi环境提示用户是否下载
                    Map<String, String> args = buildFileStatParams(cloudFileInfo.fileType, fileName, sizeStr);
                    StatAgent.statExposure(WebWindowConstants.NOT_WIFI_DIALOG, args);
                    // Cleared first so the field does not point at an older dialog while this one
                    // is being built.
                    notWifiDialog = null;
                    // Document files get the open-document tip; every other type gets the compress
                    // tip.
                    String desc = ResourceUtil.getString(isDocumentType(cloudFileInfo.fileType) ? R.string.download_open_document_not_wifi_tips
                            : R.string.download_download_compress_not_wifi_tips);
                    NotWifiDialog notTrafficConfirmDialog = new NotWifiDialog(contextRef.get());
                    notTrafficConfirmDialog.setCancelable(true);
                    notTrafficConfirmDialog.setCanceledOnTouchOutside(true);
                    ProDialog3 topRow = notTrafficConfirmDialog.addNewRow();
                    Context context = notTrafficConfirmDialog.getContext();
                    View spaceView = new View(context);
                    int theme = ResourceUtil.sTheme;
                    int spaceHeight = DimenUtil.dpToPxI(30.0F);
                    // The spacer spans the row at a height of 30 dp.
                    topRow.addView(spaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spaceHeight));
                    notTrafficConfirmDialog.addNewRow(Gravity.CENTER).addMessage(desc);
                    notTrafficConfirmDialog.addNewRow(Gravity.CENTER).addYesNoButton(ResourceUtil.getString(R.string.download_button_yes_not_wifi_dialog), ResourceUtil.getString(R.string.download_button_no_not_wifi_dialog));
                    Window win = notTrafficConfirmDialog.getWindow();
                    WindowManager.LayoutParams lp = win.getAttributes();
                    // Centres the dialog window.
                    lp.gravity = Gravity.CENTER;
                    win.setAttributes(lp);
                    win.setWindowAnimations(R.style.dialog_fade);
                    notWifiDialog = notTrafficConfirmDialog;
                    // Copied into a final local because threadCount may have been reassigned
                    // above. Java lets anonymous classes capture only effectively final locals.
                    final int finalThreadCount = threadCount;
                    notTrafficConfirmDialog.setOnClickListener(new ProDialogClickListener() {
                        @Override
                        public boolean onDialogClick(ProDialog3 dialog, int buttonId, Object extra) {
                            if (buttonId == ProDialog3.ID_BUTTON_YES) {
                                statButtonClick(DownloadDialogManager.this, cloudFileInfo.fileType, fileName, sizeStr, "\u786e\u8ba4");
                                // The confirmed task is started with wifiOnly false, so it runs on
                                // the current mobile network. A No only logs the click and starts
                                // nothing.
                                callStartDownloadTask(DownloadDialogManager.this, fileName, fullPath, finalThreadCount, false, firUseIdleNetwork, restartWhenComplete, notify ? 1 : 0, null, null, null, listener);
                            } else if (buttonId == ProDialog3.ID_BUTTON_NO) {
                                statButtonClick(DownloadDialogManager.this, cloudFileInfo.fileType, fileName, sizeStr, "\u53d6\u6d88");
                            }
                            return false;
                        }
                    });
                    notWifiDialog.show();
                } else {
                    // Without confirmation the task still starts, after a toast, but with the
                    // Wi-Fi-only flag set.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_add_task_not_wifi_tips), 1);
                    startDownloadTask(fileName, fullPath, threadCount, wifiOnly, firUseIdleNetwork, restartWhenComplete, notify ? 1 : 0, null, null, null, listener);
                }
            } else {
                startDownloadTask(fileName, fullPath, threadCount, wifiOnly, firUseIdleNetwork, restartWhenComplete, notify ? 1 : 0, null, null, null, listener);
            }
        } else {
            startDownloadTask(fileName, fullPath, threadCount, wifiOnly, firUseIdleNetwork, restartWhenComplete, notify ? 1 : 0, null, null, null, listener);
        }
        HashMap<String, String> kv = StatAgent.createCommonParams();
        StatAgent.statWithPriority(StatDef.Priority.IMPORTANT, "download", "c_e_toast", kv);
        // The detail statistics are wrapped so that an exception while encoding URLs or guessing
        // the name can't break the download path.
        try {
            HashMap<String, String> dkv = new HashMap<>();
            dkv.put("url", UrlEncodeUtil.encode(cloudFileInfo.pageUrl));
            dkv.put("host", URLUtil.getHost(cloudFileInfo.pageUrl));
            dkv.put("down_url", UrlEncodeUtil.encode(cloudFileInfo.downloadUrl));
            dkv.put("down_host", URLUtil.getHost(cloudFileInfo.downloadUrl));
            dkv.put("pkg", fileName);
            dkv.put("format", MediaTypeUtil.getExtension(MediaTypeUtil.guessFileName(cloudFileInfo.downloadUrl, cloudFileInfo.contentDisposition, cloudFileInfo.mimeType, true)));
            dkv.put("size", cloudFileInfo.fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(task.fileSize));
            StatAgent.statClick(WebWindowConstants.DOWNLOAD_TASK_START, dkv);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns an empty string while the normal dialog doesn't exist. Otherwise it returns the
     * formatted task size, or the unknown-size text for sizes of zero or below.
     */
    private String getFileSizeText() {
        if (downloadDialog == null) {
            return "";
        }
        long fileSize = task.fileSize;
        return fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(fileSize);
    }

    /**
     * The name currently shown, and possibly edited, in the normal dialog, passed through
     * getSafeFileName. It is empty when no dialog has been built.
     */
    private String getFileName() {
        DownloadDialogConstants dialog = downloadDialog;
        if (dialog == null) {
            return "";
        }
        return QuarkFileUtlis.getSafeFileName(dialog.getText());
    }

    /**
     * Tries the in-app viewers first. Otherwise it hands the file to another app with the task's
     * original MIME type, and a toast reports when that fails too. Any exception in the in-app
     * attempt also falls through to the external route.
     */
    private void openFile(String fullPath) {
        try {
            ConvertManager.getInstance().onFileOpened(fullPath);
            String type = task.mimeType;
            // The MIME type is re-derived from the path when it is empty, or when a zip or rar was
            // served as generic octet-stream, so that the archive check in openFileInApp can
            // match.
            if (TextUtils.isEmpty(type) || ("application/octet-stream".equals(type) && ("rar".equals(task.fileType) || "zip".equals(task.fileType)))) {
                type = FileTypeHelper.getInstance().getMimeType(fullPath);
            }
            if (openFileInApp(fullPath, type)) {
                return;
            }
        } catch (Exception ignored) {
        }
        if (!DeviceInfo3.sSystemApi.startOpenFileToOthersApp(fullPath, task.mimeType)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
    }

    /**
     * Returns true once a viewer has been chosen, in this order: the local reader for novel files,
     * the local reader for .epub files, the office viewer, then archive extraction. False sends
     * openFile to an external app.
     */
    private boolean openFileInApp(String fullPath, String type) {
        if (FileTypeHelper.isNovelFile(type, fullPath)) {
            Bundle params = new Bundle();
            params.putString("filePath", fullPath);
            params.putInt("novelType", 3);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, params);
            return true;
        }
        if (StringUtils2.equalsIgnoreCase(FileNameUtil.getExtension(fullPath), "epub")) {
            Bundle params = new Bundle();
            params.putString("filePath", fullPath);
            params.putInt("novelType", 6);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, params);
            return true;
        }
        // 文档类文件使用office打开
        if (OfficeProxy.isEnabled() && OfficeFileUtil.isOfficeFile(fullPath)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("entry", "download_board");
            OfficeProxy.openDocument(AppContextHolder.getContext(), fullPath, params, null);
            return true;
        }
        // Archives are extracted directly. A handler already registered for this path is reused;
        // otherwise one is created and registered. An unsupported type shows a toast and still
        // returns true, so no external app is tried.
        if (FileTypeHelper.isArchiveMime(type)) {
            long fileSize = task.fileSize;
            String filesizeString = fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(fileSize);
            // 尝试直接解压并打开文件
            DecompressRequest resolver = new DecompressRequest();
            resolver.archivePath = fullPath;
            resolver.dirType = DirType.Formal;
            ArchiveHandler engine = DecompressManager.getInstance().getHandler(fullPath);
            if (engine == null) {
                engine = DecompressFactory.getInstance().createHandler(resolver);
                if (engine == null) {
                    ToastManager.getInstance().showToast("\u6682\u4e0d\u652f\u6301\u8be5\u6587\u4ef6\u7c7b\u578b", 0);
                    return true;
                }
                DecompressManager.getInstance().registerHandler(engine);
            }

            // The task is queued on the shared DecompressManager. Its listener is given the size
            // text for the result statistics.
            DecompressTask decompressTask = DecompressFactory.getInstance().createTask(resolver, engine);
            decompressTask.setListener(new DecompressTaskListener(this, filesizeString));
            DecompressManager.getInstance().enqueueTask(decompressTask);

            return true;
        }
        return false;
    }

    /**
     * Click on a normal dialog button. button is written under both button and button_name. The
     * cloud-drive common keys are merged before instant_cloudsave and download_file_type, so those
     * two override any common key with the same name.
     */
    static void statDownloadButtonClick(DownloadDialogManager manager, String formatType, String size, String button, String referUrl, String url, String downUrl, String format, String pkg, String mode, boolean sixElements, boolean instantCloudSave) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "download");
        params.put("format_type", formatType);
        params.put("size", size);
        params.put("title", pkg == null ? "" : pkg);
        params.put("button", button);
        params.put("button_name", button);
        params.put("mode", mode);
        params.put("six_elements", sixElements ? "1" : "0");
        params.putAll(CloudDriveStats.getCommonParams());
        params.put("instant_cloudsave", String.valueOf(instantCloudSave));
        params.put("download_file_type", CloudDriveStats.getDownloadFileType(format));
        StatAgent.statClick(WebWindowConstants.DOWNLOAD_DIALOG, params);
    }

    /**
     * Click on the checkbox tip dialog; checkbox carries the caller's value for the checkbox
     * state.
     */
    static void statTipDialogClick(DownloadDialogManager manager, String formatType, String fileType, String title, String size, String button, String checkbox) {
        Map<String, String> params = manager.buildFileStatParams(formatType, title, size);
        params.put("file_type", fileType);
        params.put("button", button);
        params.put("checkbox", checkbox);
        StatAgent.statClick(WebWindowConstants.DOWNLOAD_TIP_DIALOG, params);
    }

    /**
     * Logs a Yes or No on the mobile-network confirmation dialog with the file's type, name and
     * size text.
     */
    static void statButtonClick(DownloadDialogManager manager, String formatType, String title, String size, String button) {
        Map<String, String> params = manager.buildFileStatParams(formatType, title, size);
        params.put("button", button);
        StatAgent.statClick(WebWindowConstants.NOT_WIFI_DIALOG, params);
    }

    /**
     * Loading-result event on top of buildStatParams. Each nullable argument set here is replaced
     * by an empty string; duration is passed in already formatted.
     */
    static void statLoadingResult(DownloadDialogManager manager, String formatType, String fileType, String size, String referUrl, String url, String downUrl, String format, String pkg, String result, String duration) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "download");
        params.put("format_type", formatType == null ? "" : formatType);
        params.put("file_type", fileType == null ? "" : fileType);
        params.put("size", size == null ? "" : size);
        params.put("title", pkg == null ? "" : pkg);
        params.put("result", result == null ? "" : result);
        params.put("duration", duration != null ? duration : "");
        StatAgent.statCustom(19999, stat.StatEvent.create("Page_external_web", "loading_result", SpmUtil.spmOf("9132271")), params);
    }

    /**
     * Preview event. online is taken as given and becomes empty when null.
     */
    static void statPreview(DownloadDialogManager manager, String formatType, String fileType, String size, String referUrl, String url, String downUrl, String format, String pkg, String online) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "download");
        params.put("format_type", formatType == null ? "" : formatType);
        params.put("file_type", fileType == null ? "" : fileType);
        params.put("size", size == null ? "" : size);
        params.put("title", pkg == null ? "" : pkg);
        params.put("online", online == null ? "" : online);
        StatAgent.statCustom(19999, stat.StatEvent.create("Page_external_web", "preview", SpmUtil.spmOf("9132271")), params);
    }

    /**
     * Click in the download-mode dialog. Unlike statDownloadButtonClick, it adds no title and no
     * cloud-drive common keys.
     */
    static void statDownloadModeClick(DownloadDialogManager manager, String formatType, String size, String button, String referUrl, String url, String downUrl, String format, String pkg, String mode, boolean sixElements) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "download");
        params.put("format_type", formatType);
        params.put("size", size);
        params.put("button", button);
        params.put("button_name", button);
        params.put("mode", mode);
        params.put("six_elements", sixElements ? "1" : "0");
        StatAgent.statClick(WebWindowConstants.DOWNLOAD_MODE_DIALOG, params);
    }

    /**
     * Click on the open-directly option, with the same type, title and size keys as the other file
     * statistics.
     */
    static void statOpenDirectlyClick(DownloadDialogManager manager, String formatType, String title, String size, String button) {
        Map<String, String> params = manager.buildFileStatParams(formatType, title, size);
        params.put("button", button);
        StatAgent.statClick(WebWindowConstants.OPEN_DIRECTLY, params);
    }

    /**
     * Exposure of the open-directly option; status is written as "1" or "0".
     */
    static void statOpenDirectlyExpose(DownloadDialogManager manager, String formatType, String title, String size, boolean status) {
        Map<String, String> params = manager.buildFileStatParams(formatType, title, size);
        String statusValue = status ? "1" : "0";
        params.put("status", statusValue);
        StatAgent.statExposure(WebWindowConstants.OPEN_DIRECTLY, params);
    }

    /**
     * Web-ad statistics are sent only for APK downloads. The first redirect URL goes in as the
     * first URL, or an empty string when there are no redirects.
     */
    static void statWebAdDownloadClick(DownloadDialogManager manager, boolean confirmed) {
        if (manager.isApk()) {
            String firstUrl = !CollectionUtils.isEmpty(manager.task.redirectUrls) ? manager.task.redirectUrls.get(0) : "";
            WebAdDownloadInfo.Builder builder = new WebAdDownloadInfo.Builder();
            builder.setDownloadUrl(manager.task.downloadUrl);
            builder.setFirstUrl(firstUrl);
            builder.setPageUrl(manager.task.pageUrl);
            builder.setFileName(manager.getFileName());
            builder.setFileType("apk");
            builder.setConfirmed(confirmed);
            WebAdDownloadStats.statClick(new WebAdDownloadInfo(builder, null));
        }
    }

    /**
     * Same fields as the click event but logged as a show, without the confirmed flag.
     */
    static void statWebAdDownloadShow(DownloadDialogManager manager) {
        if (manager.isApk()) {
            String firstUrl = !CollectionUtils.isEmpty(manager.task.redirectUrls) ? manager.task.redirectUrls.get(0) : "";
            WebAdDownloadInfo.Builder builder = new WebAdDownloadInfo.Builder();
            builder.setDownloadUrl(manager.task.downloadUrl);
            builder.setFirstUrl(firstUrl);
            builder.setPageUrl(manager.task.pageUrl);
            builder.setFileName(manager.getFileName());
            builder.setFileType("apk");
            WebAdDownloadStats.statShow(new WebAdDownloadInfo(builder, null));
        }
    }

    /**
     * Static accessors that let code outside the class body read the manager's private state.
     */
    static WeakReference getContextRef(DownloadDialogManager manager) {
        return manager.contextRef;
    }

    static int getProgress(DownloadDialogManager manager) {
        return manager.progress;
    }

    static AccountSwitchAction getListener(DownloadDialogManager manager) {
        return manager.listener;
    }

    /**
     * Base map for the URL-bearing events. ev_ct starts as down_app, and callers overwrite it.
     * URLs are encoded and null ones become empty; hosts come from URLUtil.getHost unchanged.
     */
    private Map<String, String> buildStatParams(String referUrl, String url, String downUrl, String format, String pkg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "down_app");
        map.put("refer_url", referUrl == null ? "" : UrlEncoder.encode(referUrl));
        map.put("refer_host", URLUtil.getHost(referUrl));
        map.put("url", url == null ? "" : UrlEncoder.encode(url));
        map.put("host", URLUtil.getHost(url));
        map.put("down_url", downUrl == null ? "" : UrlEncoder.encode(downUrl));
        map.put("down_host", URLUtil.getHost(downUrl));
        map.put("format", format == null ? "" : format);
        map.put("pkg", pkg == null ? "" : pkg);
        return map;
    }

    static DownloadDialogConstants getDialog(DownloadDialogManager manager) {
        return manager.downloadDialog;
    }

    /**
     * Exposure of the new-style normal dialog. Booleans are written as "1" or "0", and
     * downDecompress fills both down_decompress and decompress_online.
     */
    private void statDownloadDialogExpose(CloudFileInfo cloudFileInfo, boolean fullSaveAvailable, String size, boolean openDirectly, boolean downDecompress, String cloudSave, String mode, boolean sixElements, boolean instantCloudSave) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "download");
        map.put("format_type", cloudFileInfo.fileType);
        map.put("save_available", fullSaveAvailable ? "full" : "usable");
        map.put("size", size);
        map.put("open_directly", openDirectly ? "1" : "0");
        map.put("down_decompress", downDecompress ? "1" : "0");
        map.put("decompress_online", downDecompress ? "1" : "0");
        map.put("cloudsave", cloudSave);
        map.put("mode", mode);
        String downloadUrl = cloudFileInfo.downloadUrl;
        String downHost = URLUtil.getHost(downloadUrl);
        String pageUrl = cloudFileInfo.pageUrl;
        String host = URLUtil.getHost(pageUrl);
        map.put("down_url", downloadUrl == null ? "" : UrlEncoder.encode(downloadUrl));
        map.put("down_host", downHost == null ? "" : downHost);
        map.put("url", pageUrl == null ? "" : UrlEncoder.encode(pageUrl));
        map.put("host", host == null ? "" : host);
        map.put("six_elements", sixElements ? "1" : "0");
        map.putAll(CloudDriveStats.getCommonParams());
        map.put("instant_cloudsave", String.valueOf(instantCloudSave));
        map.put("download_file_type", CloudDriveStats.getDownloadFileType(cloudFileInfo.fileType));
        StatAgent.statExposure(WebWindowConstants.DOWNLOAD_DIALOG, map);
    }

    /**
     * Sets the listener later read through getListener; nothing else in this class writes it.
     */
    static void setListener(DownloadDialogManager manager, AccountSwitchAction listener) {
        manager.listener = listener;
    }

    /**
     * Confirm event: status is forbid for a blocked request and allow when a dialog is shown.
     */
    private void statDownloadConfirm(boolean forbid, String referUrl, String url, String downUrl, String format, String pkg) {
        Map<String, String> map = buildStatParams(referUrl, url, downUrl, format, pkg);
        String status = forbid ? "forbid" : "allow";
        map.put("status", status);
        StatAgent.statCustom(19999, stat.StatEvent.create("Page_external_web", "download_confirm", SpmUtil.buildSpm("app", "down", "show")), map);
    }

    /**
     * Downloads to a per-URL directory and then opens the file, or reuses a copy fetched earlier.
     * Documents go under the download cache path and other types under the dialog's chosen save
     * directory, each in a folder named by the MD5 of the URL. Example: a pdf lands at <cache
     * path>/<md5 of url>/<dialog name>.
     */
    static void openWithLocalDownload(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, String fileName, boolean useGivenThreadCount, DownloadDialogConstants.DownloadCallback downloadCallback) {
        String cachePath = isDocumentType(manager.task.fileType)
                ? PathConfig.getDownloadCachePath() + File.separator + Md5Utils.md5(manager.task.downloadUrl)
                : manager.downloadDialog.getSaveDir() + File.separator + Md5Utils.md5(manager.task.downloadUrl);
        String separator = File.separator;
        // A finished copy with the dialog's current name skips the download. Archives jump to 100%
        // and continue after a 300 ms delay on the UI thread; other files report success and open
        // at once.
        if (FileUtils.exists(cachePath + separator + manager.getFileName())) {
            if (isArchiveType(manager.task.fileType)) {
                downloadCallback.onProgress(100, true);
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new DownloadDialogManager$18(manager, downloadCallback, cachePath), 300L);
            } else {
                downloadCallback.onSuccess();
                manager.openFile(cachePath + separator + manager.getFileName());
            }
        } else {
            if (isDocumentType(manager.task.fileType)) {
                // Before a new document download the whole download cache directory is deleted, so
                // earlier cached documents are removed.
                FileUtils.deleteFile(new File(PathConfig.getDownloadCachePath()));
            }
            DownloadDialogManager$19 listener = new DownloadDialogManager$19(manager, downloadCallback);
            // In argument order, isDocumentType goes in as firUseIdleNetwork and
            // confirmOnMobileNetwork is true, so a local open on mobile data asks first. The
            // thread count from the dialog is used only when useGivenThreadCount is set.
            manager.createDownloadTask(manager.task, useGivenThreadCount, manager.getFileName(), manager.downloadDialog.getThreadCount(), cachePath, isDocumentType(cloudFileInfo.fileType), true, false, false, listener);
        }
    }

    /**
     * Base map for the file-only events. Null type, title or size become empty strings.
     */
    private Map<String, String> buildFileStatParams(String formatType, String title, String size) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "download");
        map.put("format_type", formatType == null ? "" : formatType);
        map.put("title", title == null ? "" : title);
        map.put("size", size == null ? "" : size);
        return map;
    }

    /**
     * Static bridge to the private createDownloadTask, with the same arguments in the same order.
     */
    static void callCreateDownloadTask(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, boolean useGivenThreadCount, String fileName, int threadCount, String saveDir, boolean firUseIdleNetwork, boolean confirmOnMobileNetwork, boolean restartWhenComplete, boolean notify, DownloadListener2 listener) {
        manager.createDownloadTask(cloudFileInfo, useGivenThreadCount, fileName, threadCount, saveDir, firUseIdleNetwork, confirmOnMobileNetwork, restartWhenComplete, notify, listener);
    }

    /**
     * Variant of createDownloadTask without the mobile-network dialog. It only toasts when
     * Wi-Fi-only is set and Wi-Fi is off. It always requests a notification, passes three extra
     * strings through, and records the URL with DownloadUrlRecorder.
     */
    static void startDownloadWithExtras(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, boolean useGivenThreadCount, String fileName, int threadCount, String saveDir, String extra1, String extra2, String extra3, DownloadListener2 listener) {
        int finalThreadCount = useGivenThreadCount ? threadCount : DeviceInfo2.getThreadCount(cloudFileInfo);
        boolean wifiOnly = CacheConfig.isWifiOnly();
        String fullPath = saveDir + File.separator + fileName;
        if (CacheConfig.isWifiOnly()) {
            int networkState = Network.sNetworkState;
            if (!NetworkUtil.isWifi()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_add_task_not_wifi_tips), 1);
            }
        }
        manager.startDownloadTask(fileName, fullPath, finalThreadCount, wifiOnly, false, false, 1, extra1, extra2, extra3, listener);
        // Recorded right after the start request, before the permission callback has run.
        DownloadUrlRecorder.getInstance().record(cloudFileInfo.downloadUrl, true);
        HashMap<String, String> kv = StatAgent.createCommonParams();
        StatAgent.statWithPriority(StatDef.Priority.IMPORTANT, "download", "c_e_toast", kv);
        try {
            HashMap<String, String> dkv = new HashMap<>();
            dkv.put("url", UrlEncodeUtil.encode(cloudFileInfo.pageUrl));
            dkv.put("host", URLUtil.getHost(cloudFileInfo.pageUrl));
            dkv.put("down_url", UrlEncodeUtil.encode(cloudFileInfo.downloadUrl));
            dkv.put("down_host", URLUtil.getHost(cloudFileInfo.downloadUrl));
            dkv.put("pkg", fileName);
            dkv.put("format", MediaTypeUtil.getExtension(MediaTypeUtil.guessFileName(cloudFileInfo.downloadUrl, cloudFileInfo.contentDisposition, cloudFileInfo.mimeType, true)));
            dkv.put("size", cloudFileInfo.fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(manager.task.fileSize));
            StatAgent.statClick(WebWindowConstants.DOWNLOAD_TASK_START, dkv);
        } catch (Exception ignore) {
        }
    }

    /**
     * Static bridges to the private name and size helpers; both return empty strings while no
     * normal dialog exists.
     */
    static String callGetFileSizeText(DownloadDialogManager manager) {
        return manager.getFileSizeText();
    }

    static String callGetFileName(DownloadDialogManager manager) {
        return manager.getFileName();
    }

    /** The outcome of the direct extraction of a downloaded archive: success or failure. */
    static void statStatus(DownloadDialogManager manager, String title, String fileName, String size, boolean success) {
        // The task's file type goes in as format and title as pkg; file_name and size are written
        // as given.
        CloudFileInfo task = manager.task;
        Map<String, String> params = manager.buildStatParams(task.referUrl, task.pageUrl, task.downloadUrl, task.fileType, title);
        params.put("ev_ct", "download");
        params.put("file_name", fileName);
        params.put("size", size);
        params.put("status", success ? "success" : "fail");
        StatAgent.statCustom(19999, stat.StatEvent.create("Page_external_web", "decompress_status", SpmUtil.buildSpm("app", "down", "decompress")), params);
    }

    /** A click on the button of the extraction toast (view the files, or extract by hand). */
    static void statSimpleButton(DownloadDialogManager manager, String title, String fileName, String size, String button) {
        CloudFileInfo task = manager.task;
        // Built like statStatus but logged as a click on the download dialog event, with button
        // written under two keys.
        Map<String, String> params = manager.buildStatParams(task.referUrl, task.pageUrl, task.downloadUrl, task.fileType, title);
        params.put("ev_ct", "download");
        params.put("file_name", fileName);
        params.put("size", size);
        params.put("button", button);
        params.put("button_name", button);
        StatAgent.statClick(WebWindowConstants.DOWNLOAD_DIALOG, params);
    }

    // 将解压错误码转换为提示文案
    static void showDecompressError(DownloadDialogManager manager, int errorCode) {
        // Codes 16 and 17 are tested before the switch, and codes 2 to 8 each have their own
        // message. Any other code, including 0 or a negative value, gets the default message.
        // Every message is shown as a toast with duration 0.
        String message;
        if (errorCode != 16) {
            if (errorCode != 17) {
                switch (errorCode) {
                    case 2:
                        message = "\u5bc6\u7801\u9519\u8bef\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    case 3:
                        message = "\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    case 4:
                        message = "\u76ee\u6807\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    case 5:
                        message = "\u538b\u7f29\u5305\u53ef\u80fd\u635f\u574f\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    case 6:
                        message = "\u6709\u89e3\u538b\u4efb\u52a1\u6b63\u5728\u8fdb\u884c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                        break;
                    case 7:
                        message = "\u672a\u77e5\u9519\u8bef\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    case 8:
                        message = "\u78c1\u76d8\u9519\u8bef\uff0c\u6253\u5f00\u5931\u8d25";
                        break;
                    default:
                        message = "\u89e3\u538b\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u624b\u52a8\u89e3\u538b";
                        break;
                }
            } else {
                message = "\u5f53\u524d\u7cfb\u7edf\u7248\u672c\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c";
            }
        } else {
            message = "\u538b\u7f29\u5305\u5b58\u5728\u5b89\u5168\u95ee\u9898\uff0c\u6253\u5f00\u4efb\u52a1\u4e2d\u65ad";
        }
        ToastManager.getInstance().showToast(message, 0);
    }

    /**
     * Static bridges to the private torrent download and file-open methods.
     */
    static void callDownloadTorrent(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, DownloadDialogConstants downloadDialogConstants) {
        manager.downloadTorrent(cloudFileInfo, downloadDialogConstants);
    }

    static void callOpenFile(DownloadDialogManager manager, String fullPath) {
        manager.openFile(fullPath);
    }

    /**
     * Saves the file to the cloud's offline store through SaveToManager, sending the page's
     * cookies, or an empty string when there is no page URL. It then continues in the
     * DownloadDialogManager$20 callback object. Before the request, documents and APKs get onStart
     * and archives get a simulated progress step; other types report nothing.
     */
    static void saveToOfflineAndOpen(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, String fileName, boolean useGivenThreadCount, DownloadDialogConstants.DownloadCallback downloadCallback) {
        String targetPath = cloudFileInfo.pageUrl;
        Bundle sharedData = SaveToManager.buildSaveToBundle("save_to", cloudFileInfo.downloadUrl,
                TextUtils.isEmpty(targetPath) ? "" : CookieManager.getInstance().getCookie(targetPath), targetPath, null, "filetransfer",
                manager.getFileName(), "", false, "", true, 0, "", false, 3, "0", false, "", "");
        sharedData.putString("content_type", cloudFileInfo.mimeType);
        sharedData.putLong("file_size", cloudFileInfo.fileSize);
        sharedData.putInt("parse_mode", 201);
        if (downloadCallback != null) {
            if (!isDocumentType(cloudFileInfo.fileType) && !isApkType(cloudFileInfo.fileType)) {
                if (isArchiveType(cloudFileInfo.fileType)) {
                    // progress builds up across calls since with(), and no cap is applied here.
                    // Example: 0 plus a step of 15 reports 15, and a second call with a step of 12
                    // reports 27.
                    downloadCallback.onProgress(manager.progress += RandomUtils.nextInt(10, 20), true);
                }
            } else {
                downloadCallback.onStart();
            }
        }
        SaveToManager.saveToOffline(sharedData, true, new DownloadDialogManager$20(manager, "", "filetransfer", fileName, cloudFileInfo, downloadCallback, useGivenThreadCount));
    }

    static void callShowDownloadDialogWithPredict(DownloadDialogManager manager, CloudFileInfo cloudFileInfo) {
        manager.showDownloadDialogWithPredict(cloudFileInfo);
    }

    /**
     * Only posts a save-to-cloud message with the URL, cookies and name. Nothing in this class
     * waits for or reports its result.
     */
    static void saveToCloudDrive(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, String fileName) {
        String targetPath = cloudFileInfo.pageUrl;
        Bundle sharedData = SaveToManager.buildCloudDriveBundle("save_to", cloudFileInfo.downloadUrl,
                TextUtils.isEmpty(targetPath) ? "" : CookieManager.getInstance().getCookie(targetPath), targetPath, "filetransfer", fileName, "",
                false, 3);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SAVE_TO_CLOUD_DRIVE, 0, 0, sharedData);
    }

    /**
     * Torrent downloads need a login. Without one, the dialog closes and a clickable toast is
     * shown for 3000 ms, with a click object built from the manager, dialog and file. With a
     * login, the torrent starts at once.
     */
    static void downloadTorrentWithLogin(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, DownloadDialogConstants downloadDialogConstants, String fileName) {
        if (!AccountManager.getInstance().isLogin()) {
            downloadDialogConstants.dismiss();
            ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.cloud_save_not_login_tip1),
                    ResourceUtil.getString(R.string.cloud_save_not_login_tip2), 3000,
                    new DownloadDialogManager$13(manager, downloadDialogConstants, cloudFileInfo));
        } else {
            manager.downloadTorrent(cloudFileInfo, downloadDialogConstants);
        }
    }

    /**
     * Builds the normal download dialog from the file and the optional predict result, wires its
     * listeners, shows it and logs exposures. For APKs it also starts an asynchronous check.
     * predictResult is null when the predict query failed.
     */
    static void showDownloadDialog(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, boolean enableNewStyle, DownloadTaskState predictResult) {
        // Attaches a download record with the file type to the page's track, but only when the
        // track is alive and has no record yet.
        if (cloudFileInfo != null) {
            int trackId = cloudFileInfo.trackId;
            String trackFileType = cloudFileInfo.fileType;
            WebTrackInSharkShell track = BackupSubCardListener.getInstance().getTrack(trackId);
            if (track != null && !track.isDestroyed()) {
                TrackInfo info = track.getTrackInfo();
                if (info != null && info.getDownloadInfo() == null) {
                    TrackDownloadInfo downloadInfo = new TrackDownloadInfo();
                    downloadInfo.setFileType(trackFileType);
                    info.setDownloadInfo(downloadInfo);
                }
            }
        }
        int defaultThreadCount = CacheConfig.DEFAULT_THREAD_COUNT;
        boolean threadSetEnabled = CmsConfig.getBoolean("cms_open_download_thread_set", false);
        int threadCount = CacheConfig.getThreadCount();
        String url = cloudFileInfo.downloadUrl;
        String fileType = cloudFileInfo.fileType;
        int downloadMode;
        if (url != null && fileType != null) {
            // Mode 2 for video and 1 otherwise. Mode 2 relabels the offline button and adds a play
            // tip below.
            downloadMode = MediaTypeUtil.isVideo(url, fileType) ? 2 : 1;
        } else {
            downloadMode = 1;
        }
        // Thread-count selection is offered only when the remote switch is on and the file is at
        // least 10485760 bytes (10 MiB). A 12 MB file shows it; a 5 MB or unknown-size file does
        // not.
        int bigFile = manager.task.fileSize >= 10485760L ? 1 : 0;
        boolean showThreadCount = threadSetEnabled && bigFile != 0;
        // Full save is available only in the new style with a logged-in account, and only when
        // there is no predict result or its capacity code is 0.
        boolean fullSaveAvailable = enableNewStyle && AccountManager.getInstance().isLogin()
                && (predictResult == null || predictResult.capacity.code == 0);
        DownloadDialogConstants.DialogOption option = new DownloadDialogConstants.DialogOption();
        option.showThreadCount = showThreadCount;
        option.newStyle = enableNewStyle;
        option.instantCloudSave = predictResult != null && predictResult.instantCloudSave;
        option.editable = true;
        option.fileType = cloudFileInfo.fileType;
        // When SafeDownloadManager is enabled and its isSafe check fails for this file, its button
        // style, title and subtitle are copied into the option.
        if (SafeDownloadManager.isEnabled() && !SafeDownloadManager.getInstance().isSafe(cloudFileInfo)) {
            DownloadDialogConstants.DialogOption.SafeButtonStyle safeButtonStyle = new DownloadDialogConstants.DialogOption.SafeButtonStyle();
            safeButtonStyle.style = Integer.valueOf(SafeDownloadManager.getInstance().getStyle());
            safeButtonStyle.title = SafeDownloadManager.getInstance().getSafeDownloadBtnTitle();
            safeButtonStyle.subTitle = SafeDownloadManager.getInstance().getSafeDownloadBtnSubTitle();
            option.safeButtonStyle = safeButtonStyle;
        }
        Context dialogContext = manager.contextRef.get();
        // The track record above may already be written when this returns with no dialog built.
        if (dialogContext == null) return;
        // The dialog gets a thread count of 0 when selection is hidden; otherwise it gets the
        // configured count.
        manager.downloadDialog = new DownloadDialogConstants(dialogContext, !showThreadCount ? 0 : threadCount, option);
        manager.downloadDialog.setSavePath(CacheConfig.getDownloadPath());
        manager.downloadDialog.setEditIcon(ResourceUtil.getDrawable("download_dialog_edit.png"));
        manager.downloadDialog.setOnEditListener(new EditNameClickListener(manager, cloudFileInfo, option));
        manager.downloadDialog.setOnClickListener(new DownloadButtonClickListener(manager, cloudFileInfo, threadSetEnabled, option, downloadMode, fullSaveAvailable));
        manager.downloadDialog.setOnCloudSaveListener(new CloudSaveClickListener(manager, cloudFileInfo, option));
        manager.downloadDialog.setOnRenameClickListener(new RenameClickListener(manager));
        CloudFileInfo current = manager.task;
        // The name is URL-decoded as UTF-8. On a malformed escape the decoder throws and the
        // undecoded name is kept.
        String defFileName = MediaTypeUtil.guessFileName(current.downloadUrl, current.contentDisposition, current.mimeType, false);
        try {
            defFileName = URLDecoder.decode(defFileName, "utf-8");
        } catch (Exception ignored) {
        }
        if (downloadMode == 2) {
            manager.downloadDialog.setOfflineButtonText(ResourceUtil.getString(R.string.cloud_offline_download));
            manager.downloadDialog.setOfflineButtonTip(ResourceUtil.getString(R.string.cloud_alvania_video_play_tip1));
        }
        SystemApi systemApi = DeviceInfo3.sSystemApi;
        // The not-Wi-Fi tip is visible whenever the device is not on Wi-Fi at the moment the
        // dialog is built.
        manager.downloadDialog.setNotWifiTipVisibility(systemApi.isWifiNetwork() ? View.GONE : View.VISIBLE);
        current = manager.task;
        manager.downloadDialog.setFileIcon(FileType.getDrawable(MediaTypeUtil.getExtension(MediaTypeUtil.guessFileName(current.downloadUrl, current.contentDisposition, current.mimeType, true))));
        manager.downloadDialog.setFileName(defFileName);
        long fileSizeValue = manager.task.fileSize;
        manager.downloadDialog.setFileSize(fileSizeValue <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : systemApi.formatSize(fileSizeValue));
        manager.downloadDialog.show();
        // Statistics differ by style. The new style logs dialog, instant-save and cloud-drive
        // exposures, skipping the dialog exposure for APKs. The old style logs a confirm event and
        // a cloud-drive dialog exposure.
        if (enableNewStyle) {
            long size = manager.task.fileSize;
            String fileSize = size <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : systemApi.formatSize(size);
            boolean isDocument = isDocumentType(manager.task.fileType);
            boolean isArchive = isArchiveType(manager.task.fileType);
            // cloudsave is "1" for documents and archives and "2" for every other type.
            String cloudSave = !isDocumentType(manager.task.fileType) && !isArchiveType(manager.task.fileType) ? "2" : "1";
            if (!manager.isApk()) {
                manager.statDownloadDialogExpose(manager.task, fullSaveAvailable, fileSize, isDocument, isArchive, cloudSave, "nor_down", false, option.instantCloudSave);
            }
            if (manager.downloadDialog.isInstantCloudSaveShown()) {
                StatEvent event = WebWindowConstants.INSTANT_CLOUD_SAVE;
                CloudFileInfo info = manager.task;
                boolean instantCloudSave = option.instantCloudSave;
                HashMap<String, String> stat = new HashMap<>();
                stat.put("ev_ct", "download");
                stat.put("format_type", info.fileType);
                stat.put("save_available", fullSaveAvailable ? "full" : "usable");
                stat.put("size", fileSize);
                String downloadUrl = info.downloadUrl;
                String downHost = URLUtil.getHost(downloadUrl);
                String pageUrl = info.pageUrl;
                String host = URLUtil.getHost(pageUrl);
                stat.put("down_url", downloadUrl == null ? "" : UrlEncoder.encode(downloadUrl));
                stat.put("down_host", downHost == null ? "" : downHost);
                stat.put("url", pageUrl == null ? "" : UrlEncoder.encode(pageUrl));
                stat.put("host", host == null ? "" : host);
                stat.putAll(CloudDriveStats.getCommonParams());
                stat.put("instant_cloudsave", String.valueOf(instantCloudSave));
                stat.put("download_file_type", CloudDriveStats.getDownloadFileType(info.fileType));
                StatAgent.statExposure(event, stat);
            }
            String formatType = manager.task.fileType;
            HashMap<String, String> stat = new HashMap<>();
            stat.put("ev_ct", "clouddrive");
            stat.put("scene", "file");
            stat.put("format_type", formatType);
            stat.put("size", fileSize);
            stat.put("save_available", fullSaveAvailable ? "full" : "usable");
            StatAgent.statExposure(WebWindowConstants.CLOUD_DRIVE_FILE, stat);
        } else {
            CloudFileInfo info = manager.task;
            manager.statDownloadConfirm(false, info.referUrl, info.pageUrl, info.downloadUrl, info.fileType, manager.getFileName());
            HashMap<String, String> stat = new HashMap<>();
            stat.put("url", manager.task.downloadUrl);
            stat.put("scene", "file");
            stat.put("ev_ct", "clouddrive");
            StatAgent.statExposure(WebWindowConstants.CLOUD_DRIVE_DIALOG, stat);
        }
        HashMap<String, String> uploadKv = StatAgent.createCommonParams();
        StatAgent.statWithPriority(StatDef.Priority.IMPORTANT, "download", "dialog_show", uploadKv);
        boolean instantCloudSave = option.instantCloudSave;
        // APKs also go through an asynchronous check, whose callback receives the size text and
        // the instant-save flag.
        if (manager.isApk()) {
            long size = manager.task.fileSize;
            String fileSize = size <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : systemApi.formatSize(size);
            ApkCheckManager.getInstance();
            String downloadUrl = manager.task.downloadUrl;
            ApkCheckCallback callback = new ApkCheckCallback(manager, fileSize, instantCloudSave);
            new ApkCheckRequest().check(downloadUrl, callback);
        }
    }

    /**
     * Lets worker-thread callbacks show the offline dialog on the UI thread, with the manager
     * captured explicitly.
     */
    static void postShowOfflineDownloadDialog(DownloadDialogManager manager, String ui, boolean fromPredict) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> showOfflineDownloadDialog(manager, ui, fromPredict));
    }

    /**
     * Shows a checkbox tip dialog built on the application context rather than contextRef. Clicks
     * go through DialogButtonClickListener, which also receives the caller's listener. The
     * exposure is logged as doc for documents and archive for every other type.
     */
    static void showTipDialog(DownloadDialogManager manager, String title, String message, ProDialogClickListener clickListener) {
        CheckBoxDialog dialog = new CheckBoxDialog(AppContextHolder.getContext());
        dialog.setTitleText(title);
        dialog.getTitleView().setSingleLine(false);
        dialog.setMessageText(message);
        dialog.setCheckBoxText("\u4e0d\u518d\u63d0\u9192");
        dialog.setDialogType(1);
        dialog.setButtonText("\u540c\u610f", "\u53d6\u6d88");
        dialog.setYesButtonBackground(ResourceUtil.getColorWithAlpha("default_light_blue", 0.6F),
                ResourceUtil.getColor("default_light_blue"));
        dialog.setYesButtonTextColor(ResourceUtil.getColor("default_purpleblue"));
        dialog.setOnClickListener(new DialogButtonClickListener(manager, dialog, clickListener));
        dialog.show();
        String fileType = manager.task.fileType;
        String category = isDocumentType(fileType) ? "doc" : "archive";
        Map<String, String> params = manager.buildFileStatParams(fileType, manager.getFileName(), manager.getFileSizeText());
        params.put("file_type", category);
        StatAgent.statExposure(WebWindowConstants.DOWNLOAD_TIP_DIALOG, params);
    }

    /**
     * Static bridge to the private startDownloadTask, so the permission request still wraps the
     * start.
     */
    static void callStartDownloadTask(DownloadDialogManager manager, String fileName, String fullPath, int threadCount, boolean wifiOnly, boolean firUseIdleNetwork, boolean restartWhenComplete, int notification,
            String extra1, String extra2, String extra3, DownloadListener2 listener) {
        manager.startDownloadTask(fileName, fullPath, threadCount, wifiOnly, firUseIdleNetwork, restartWhenComplete, notification, extra1, extra2, extra3, listener);
    }

    /**
     * Cloud-save click. title repeats pkg, and the instant-save and file-type keys are written
     * after the common keys, so they override same-named ones.
     */
    static void statCloudSaveClick(DownloadDialogManager manager, String formatType, String size, String buttonName, String referUrl, String url, String downUrl, String format, String pkg, boolean instantCloudSave) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "download");
        params.put("format_type", formatType == null ? "" : formatType);
        params.put("button_name", buttonName == null ? "" : buttonName);
        params.put("size", size == null ? "" : size);
        params.put("title", pkg == null ? "" : pkg);
        params.putAll(CloudDriveStats.getCommonParams());
        params.put("instant_cloudsave", String.valueOf(instantCloudSave));
        params.put("download_file_type", CloudDriveStats.getDownloadFileType(format));
        StatAgent.statClick(WebWindowConstants.DOWNLOAD_DIALOG, params);
    }

    /**
     * Cloud-drive click for the file scene, with save_available as full or usable.
     */
    static void statCloudDriveClick(DownloadDialogManager manager, String formatType, boolean fullSaveAvailable, String size, String referUrl, String url, String downUrl, String format, String pkg) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("ev_ct", "clouddrive");
        params.put("scene", "file");
        params.put("format_type", formatType);
        params.put("size", size);
        params.put("save_available", fullSaveAvailable ? "full" : "usable");
        StatAgent.statClick(WebWindowConstants.CLOUD_DRIVE_FILE, params);
    }

    /**
     * status is always allow. confirmed picks both the event name and the yes or no suffix of the
     * spm.
     */
    static void statDownloadConfirmClick(DownloadDialogManager manager, boolean confirmed, String referUrl, String url, String downUrl, String format, String pkg) {
        Map<String, String> params = manager.buildStatParams(referUrl, url, downUrl, format, pkg);
        params.put("status", "allow");
        StatAgent.statEvent(stat.StatEvent.create("Page_external_web", confirmed ? "download_confirm_yes" : "download_confirm_no",
                SpmUtil.buildSpm("app", "down", confirmed ? "yes" : "no")), params);
    }

    /**
     * Static bridge to the private dialog exposure statistics.
     */
    static void callStatDownloadDialogExpose(DownloadDialogManager manager, CloudFileInfo cloudFileInfo, boolean fullSaveAvailable, String size, boolean openDirectly, boolean downDecompress, String cloudSave,
            String mode, boolean sixElements, boolean instantCloudSave) {
        manager.statDownloadDialogExpose(cloudFileInfo, fullSaveAvailable, size, openDirectly, downDecompress, cloudSave, mode, sixElements, instantCloudSave);
    }

    /**
     * Edits the name held by textHost. Yes checks the input in order. An unchanged name just
     * closes. An empty name, one over 200 bytes, invalid characters, or a name already used by the
     * downloader keep the dialog open with a toast. Otherwise the new name is written back and the
     * dialog closes.
     */
    public void showRenameDialog(Context context, TextHost textHost, DialogInterface.OnDismissListener listener) {
        String oldName = textHost.getText();
        ReNameDialog reNameDialog = new ReNameDialog(context);
        reNameDialog.setDialogType(1);
        reNameDialog.setDefaultName(oldName);
        reNameDialog.setButtonTexts(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.dialog_no_text));
        reNameDialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 proDialog, int buttonId, Object extra) {
                if (buttonId == ProDialog3.ID_BUTTON_YES) {
                    ReNameDialog dialog = reNameDialog;
                    String newName = dialog.getInputText();
                    if (StringUtils2.equals(oldName, newName)) {
                        dialog.dismiss();
                    } else if (StringUtils2.isNotEmpty(newName)) {
                        // Length is counted in bytes of the default charset, not in characters.
                        // With UTF-8, a name of 70 three-byte characters is 210 bytes and is
                        // refused.
                        if (newName.getBytes().length > 200) {
                            dialog.showToast(ResourceUtil.getString(R.string.download_rename_warn_too_long));
                        } else if (!FileUtils2.isValidFileName(newName)) {
                            dialog.showToast(ResourceUtil.getString(R.string.download_rename_warn_illegal));
                        } else if (QuarkDownloader.getInstance().isFileNameUsed(newName)) {
                            dialog.showToast(ResourceUtil.getString(R.string.download_rename_warn));
                        } else {
                            textHost.setText(newName);
                            dialog.dismiss();
                        }
                    } else {
                        dialog.showToast(ResourceUtil.getString(R.string.download_rename_not_null));
                    }
                    // Yes returns true in every branch; other buttons return false.
                    return true;
                }
                return false;
            }
        });
        // The dismiss listener is installed only when one is given.
        if (listener != null) {
            reNameDialog.setOnDismissListener(listener);
        }
        reNameDialog.show();
    }
}
