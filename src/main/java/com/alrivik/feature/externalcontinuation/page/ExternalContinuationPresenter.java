/*
 * Drives the continuation page shown when an external file is handed to the app. It shows the
 * window, then on the open button either launches the system installer for APKs or runs an
 * asynchronous chain for other files. That chain goes through checkPermissionAndOpen, the storage
 * permission, a login check or login dialog, URI parsing by ExternalUriParser, the checks in
 * openLocalFile, an upload to the cloud drive, and onUploadFinished, which opens a web text page
 * or the audio player by the returned fid. The volatile flags opening and cancelled and the
 * current listener in uploadTask are shared by these steps: opening blocks a second start,
 * closeWindow and two window states set cancelled and detach the listener, and the steps return
 * early once cancelled. The chain's failure and completion paths end in finishOpen or resetState,
 * which clear opening and report a step status.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.ablt.PackageInstallerMonitor;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStat;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationCmsManager;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.files.db.FileEnum;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import filetype.FileTypeResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import app.keyboard.AppContext;
import externalutil.ExternalLog;
import fileutil.FileNameUtil;
import messaging.MessageCenter;
import mvp.BasePresenter;
import app.clouddrive.upload3.UploadRecordListener;
import urlcodec.UrlParamEncoder;

public class ExternalContinuationPresenter implements BasePresenter, WindowCallBacks {
    private final ExternalContinuationWindow window;
    private final WindowManager2 windowManager;
    private final ExternalContinuationParams params;
    /**
     * Time of the last accepted click, shared by onOpenClicked and uploadIntentToCloudDrive, so a
     * click on either within 300 ms of the last accepted one is dropped. It starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;
    /**
     * Volatile so that a write made on close is seen by the callbacks of the chain, whatever
     * thread they run on; cleared again at the start of each open.
     */
    private volatile boolean cancelled;
    /**
     * True from the start of an open until the chain reaches finishOpen, resetState or a cancel;
     * it keeps two opens from running at once.
     */
    private volatile boolean opening;
    /**
     * Listener of the upload in progress. isUploadValid and resetState compare against it, so a
     * callback from a stale listener is ignored and does not clear a newer one.
     */
    private volatile UploadRecordListener uploadTask;

    public ExternalContinuationPresenter(ExternalContinuationWindow window, ExternalContinuationParams params, WindowManager2 windowManager) {
        this.window = window;
        this.windowManager = windowManager;
        this.params = params;
    }

    /**
     * 展示外部文件继续使用页面
     */
    public void openContinuationView() {
        if (window == null || params == null) {
            return;
        }
        window.showParams(params);
        windowManager.pushWindow(window, true);
        // The stat receives the button text as shown, which is the CMS text or the default for
        // this file type.
        ExternalContinuationStat.statShow(params, ExternalContinuationCmsManager.getInstance().getOpenButtonText(params.getFileType()));
        //重置已调起安装页的标记
        InstallWatcher.InstanceHolder.get().setRunning(false);
        ExternalLog.log("openContinuationView");
    }

    /**
     * 继续使用点击事件
     */
    public void onOpenClicked() {
        if (params == null) {
            return;
        }
        // RuntimeExceptions from starting the install or the open are swallowed, so the click
        // handler never throws to the view.
        try {
            if (params.getFilePath() == null) return;
            long currentTime = System.currentTimeMillis();
            // Debounce example: after an accepted click at t=1000 ms, a click at 1250 is dropped
            // (250 < 300), and one at 1300 is accepted and becomes the new reference.
            if (currentTime - lastClickTime < 300) return;
            lastClickTime = currentTime;
            if (params.getFileType() == ExternalContinuationParams.ExternalFileType.APK) {
                installApk(params.getFilePath());
            } else {
                checkPermissionAndOpen();
            }
            ExternalLog.log("openFile" + params.getFileType().getDesc());
        } catch (RuntimeException e) {
            // ignore
        }
    }

    private void checkPermissionAndOpen() {
        // A second open while one is running only shows a toast and reports duplicate_click; it
        // does not restart the chain.
        if (opening) {
            showToast("正在打开...");
            ExternalContinuationStat.statOpenStep("duplicate_click", params, 0L, "");
            return;
        }
        opening = true;
        // Cleared here so that an earlier close does not cancel the new attempt. The start time
        // taken next is what every later step measures its reported duration against.
        cancelled = false;
        long openStartTime = System.currentTimeMillis();
        ExternalContinuationStat.statOpenStep("start", params, 0L, "");
        PermissionsUtil.requestStoragePermission(granted -> onPermissionResult(this, openStartTime, granted), true,
                ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "Permission_ExternalFile");
    }

    /**
     * Static and taking the presenter explicitly, so the lambda and the anonymous login callback
     * reach state through that reference. A cancel that happened while the permission dialog was
     * up ends the chain here without reporting anything.
     */
    public static void onPermissionResult(ExternalContinuationPresenter presenter, long openStartTime, Boolean granted) {
        if (presenter.cancelled) return;
        if (!granted) {
            presenter.showToast("权限获取失败，无法打开");
            presenter.finishOpen("permission_denied", openStartTime, "");
        } else {
            ExternalContinuationStat.statOpenStep("grant", presenter.params, System.currentTimeMillis() - openStartTime, "");
            ValueCallback<Boolean> loginCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isLogin) {
                    // The Boolean argument is ignored, and the result rests on
                    // AccountManager.isLogin at the moment the callback runs. So the direct call
                    // with false for a logged-in user still proceeds, and a dialog that closes
                    // without a login ends with login_cancel.
                    if (isCancelled(presenter)) return;
                    if (!AccountManager.getInstance().isLogin()) {
                        finishOpenFor(presenter, "login_cancel", openStartTime, "");
                        return;
                    }
                    ExternalContinuationStat.statOpenStep("login", getParamsOf(presenter), System.currentTimeMillis() - openStartTime, "");
                    try {
                        // The parsed result is passed to openLocalFile as a file path. Any
                        // exception while setting up or running the parser ends the open with an
                        // empty status, so no step is reported.
                        ExternalUriParser externalUriParser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), getParamsOf(presenter).getIntent());
                        externalUriParser.parse(url -> openLocalFile(presenter, url, openStartTime));
                    } catch (Exception e) {
                        ULog.e("ExternalContinuationPresenter", "openAudioOrText", e);
                        finishOpenFor(presenter, "", openStartTime, "");
                    }
                }
            };
            if (AccountManager.getInstance().isLogin()) {
                loginCallback.onReceiveValue(false);
            } else {
                // This local params belongs to the login dialog, not to the presenter. The login
                // callback and the cancel callback are both built around loginCallback, which
                // decides by the login state itself.
                LoginDialogParams params = new LoginDialogParams();
                params.setShowAnimation(false);
                params.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.EntryInfo("external_file_continuation"), new AccountDefine.SourceInfo("external_file_continuation")));
                params.setLoginCallback(new LoginCallback(loginCallback));
                params.setCancelCallback(new ReceiveFalseTask(loginCallback));
                params.setLoginType("2");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
            }
        }
    }

    /**
     * Static accessors for code that holds only a presenter reference, such as the anonymous login
     * callback.
     */
    static ExternalContinuationParams getParamsOf(ExternalContinuationPresenter presenter) {
        return presenter.params;
    }

    static boolean isCancelled(ExternalContinuationPresenter presenter) {
        return presenter.cancelled;
    }

    static void showToastFor(ExternalContinuationPresenter presenter, String message) {
        presenter.showToast(message);
    }

    static void resetStateFor(ExternalContinuationPresenter presenter, UploadRecordListener listener, String reportStatus, long openStartTime, String reportMsg) {
        presenter.resetState(listener, reportStatus, openStartTime, reportMsg);
    }

    static void finishOpenFor(ExternalContinuationPresenter presenter, String reportStatus, long openStartTime, String reportMsg) {
        presenter.finishOpen(reportStatus, openStartTime, reportMsg);
    }

    /**
     * Checks run in this order, and each failure ends the open with its own toast and status:
     * empty path, missing or non-regular file, unreadable file, audio whose extension does not
     * resolve to audio, and no network. The file is uploaded only after all of them pass.
     */
    static void openLocalFile(ExternalContinuationPresenter presenter, String fileUrl, long openStartTime) {
        if (presenter.cancelled) return;
        if (TextUtils.isEmpty(fileUrl)) {
            presenter.showToast("文件解析失败");
            presenter.finishOpen("parse_empty", openStartTime, "");
            return;
        }
        ExternalLog.log("openFile url=" + fileUrl);
        File file = new File(fileUrl);
        if (!file.exists() || !file.isFile()) {
            presenter.showToast("文件不存在");
            presenter.finishOpen("no_file", openStartTime, "");
            return;
        }
        if (!file.canRead()) {
            presenter.showToast("权限获取失败，无法打开");
            presenter.finishOpen("file_no_permission", openStartTime, "");
            return;
        }
        ExternalContinuationParams params = presenter.params;
        if (params.getFileType() == ExternalContinuationParams.ExternalFileType.AUDIO) {
            String filename = params.getFileName();
            // Without a file name on the page, the extension comes from the path. An empty
            // extension skips the audio format check, and the file goes on to upload.
            if (TextUtils.isEmpty(filename)) filename = fileUrl;
            filename = FileNameUtil.getExtension(filename);
            if (!TextUtils.isEmpty(filename)) {
                // Lowercased with Locale.US, so the lookup does not depend on the case rules of
                // the device locale.
                FileEnum.FileType fileType = FileTypeResolver.getFileType(
                        filename.toLowerCase(Locale.US)
                );
                if (fileType != FileEnum.FileType.audio) {
                    presenter.showToast("格式不支持");
                    presenter.finishOpen("format_not_support", openStartTime, "");
                    return;
                }
            }
        }
        int networkType = Network.type;
        if (!NetworkUtil.isNetworkConnected()) {
            presenter.showToast("网络异常，请检查网络");
            ExternalLog.log("openFile network error");
            presenter.finishOpen("no_network", openStartTime, "");
            return;
        }
        presenter.showToast("正在打开...");
        ExternalContinuationStat.statOpenStep("parse", presenter.params, System.currentTimeMillis() - openStartTime, "");
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(file);
        // The listener is stored before uploadFiles is called, so any callback for it, even one
        // arriving during the call, matches uploadTask in isUploadValid.
        UploadListener uploadListener = new UploadListener(presenter, fileUrl, openStartTime);
        presenter.uploadTask = uploadListener;
        // The upload mode key passed here is the one isUploadValid requires on the record.
        CloudDriveUploadManager.getInstance().uploadFiles(fileList, "/三方打开预览", uploadListener, CloudDriveUploadModeConst.UPLOAD_MODE_EXTERNAL_FILE.getKey());
    }

    /**
     * Whatever branch runs, the listener is detached and opening is cleared. The null-record and
     * empty-fid cases report open_failure through resetState, and the opening branch resets in
     * finally with an empty status, so no extra step is sent.
     */
    static void onUploadFinished(ExternalContinuationPresenter presenter, UploadRecordListener listener, FileUploadRecord record, long openStartTime) {
        long duration = System.currentTimeMillis() - openStartTime;
        ExternalContinuationStat.statOpenStep("upload_success", presenter.params, duration, "");
        if (record == null) {
            presenter.showToast("打开失败");
            presenter.resetState(listener, "open_failure", openStartTime, "record_null");
        } else {
            ExternalLog.log("upload success" + record.getFid());
            // The fid used for opening comes from the record's meta info; getFid is only logged.
            String fid = record.getMetaInfoItem("fid");
            if (TextUtils.isEmpty(fid)) {
                presenter.showToast("打开失败");
                presenter.resetState(listener, "open_failure", openStartTime, "fid_empty");
            } else {
                try {
                    presenter.showToast("已保存至网盘");
                    if (presenter.params.getFileType() == ExternalContinuationParams.ExternalFileType.TEXT) {
                        presenter.openTextPage(fid);
                        ExternalLog.log("open text after upload success");
                        ExternalContinuationStat.statOpenStep("open_success", presenter.params, System.currentTimeMillis() - openStartTime, "");
                    } else if (presenter.params.getFileType() == ExternalContinuationParams.ExternalFileType.AUDIO) {
                        presenter.openAudioPlayer(fid);
                        ExternalLog.log("open file after upload success");
                        ExternalContinuationStat.statOpenStep("open_success", presenter.params, System.currentTimeMillis() - openStartTime, "");
                    } else {
                        // Only TEXT and AUDIO can be opened from the cloud drive here; any other
                        // type reports type_error.
                        presenter.showToast("打开失败");
                        ExternalContinuationStat.statOpenStep("open_failure", presenter.params, System.currentTimeMillis() - openStartTime, "type_error");
                    }
                } catch (JSONException | RuntimeException e) {
                    ExternalLog.log("open file after upload error" + e.getMessage());
                    presenter.showToast("打开失败");
                    ExternalContinuationStat.statOpenStep("open_failure",  presenter.params, System.currentTimeMillis() - openStartTime, "jump_error");
                }finally {
                    presenter.resetState(listener, "", openStartTime, "");
                }
            }
        }
    }

    /**
     * When FileUriHelper returns no URI, nothing is launched and the InstallWatcher flag stays as
     * it was; only the log line runs.
     */
    private void installApk(final String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        Uri uri = FileUriHelper.getFileUri(AppContext.getContext(), intent, filePath, false, false);
        if (uri != null) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXTRA_RETURN_RESULT asks the installer to return a result to the caller. The monitor
            // is started before the activity, so it is already set up when the installer opens.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            PackageInstallerMonitor.startMonitor(AppContext.getContext(), intent, filePath);
            AppContextHolder.getCurrentActivity().startActivity(intent);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ExitHomeTask(this), 1000);
            //标记已经调起三方应用安装页
            InstallWatcher.InstanceHolder.get().setRunning(true);
        }
        ExternalLog.log("installApk" + (uri != null));
    }

    /**
     * Clears uploadTask only while it still holds this listener, so finishing an old upload leaves
     * a newer one tracked. An empty reportStatus skips the stat.
     */
    private void resetState(UploadRecordListener listener, String reportStatus, long openStartTime, String reportMsg) {
        if (listener != null) {
            CloudDriveUploadManager.getInstance().removeListener(listener);
        }
        if (uploadTask == listener) {
            uploadTask = null;
        }
        opening = false;
        if (!TextUtils.isEmpty(reportStatus)) {
            ExternalContinuationStat.statOpenStep(reportStatus, params, System.currentTimeMillis() - openStartTime, reportMsg);
        }
    }

    /**
     * Used for exits that happen before an upload listener exists; it only clears opening and
     * reports the status.
     */
    private void finishOpen(String reportStatus, long openStartTime, String reportMsg) {
        opening = false;
        if (!TextUtils.isEmpty(reportStatus)) {
            ExternalContinuationStat.statOpenStep(reportStatus, params, System.currentTimeMillis() - openStartTime, reportMsg);
        }
    }

    private void showToast(String message) {
        // Toasts are posted to the UI thread, so any step of the chain can call this from whatever
        // thread it runs on.
        ThreadManager.post(ThreadManager.THREAD_UI, new ShowToastTask(message));
    }

    /**
     * Accepts a callback only if the flow is not cancelled and the listener is still the current
     * upload. A null record passes so onUploadFinished can report the failure. Otherwise the
     * record must match the file path and the external-file upload mode, which filters out other
     * uploads on the shared CloudDriveUploadManager.
     */
    static boolean isUploadValid(ExternalContinuationPresenter presenter, UploadRecordListener listener, FileUploadRecord record, String filePath) {
        if (presenter.cancelled || listener == null || presenter.uploadTask != listener) {
            return false;
        }
        if (record == null) {
            return true;
        }
        if (!TextUtils.equals(filePath, record.getFilePath())) {
            return false;
        }
        return record.getUploadMode() == CloudDriveUploadModeConst.UPLOAD_MODE_EXTERNAL_FILE.getKey();
    }

    private void openTextPage(String fid) {
        // The continuation window is removed 300 ms later, after the load message below has
        // already been sent through MessageCenter with LOAD_URL.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (window != null) windowManager.removeWindow(window);
        }, 300);
        String url = CloudDriveConfig.getFileOpenUrl(true);
        //文件后缀
        url = URLUtil.addParam(url, "ext", FileNameUtil.getExtension(params.getFileName()), true);
        //文件id
        url = URLUtil.addParam(url, "fid", fid, true);
        //上传渠道
        url = URLUtil.addParam(url, "file_source", "UPLOAD", true);
        //入口
        url = URLUtil.addParam(url, "entry", "external_file_continuation", true);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = url;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    private void openAudioPlayer(String fid) throws JSONException {
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (window != null) windowManager.removeWindow(window);
        }, 300);
        WebWindowParams webWindowParams = new WebWindowParams();
        JSONObject param = new JSONObject();
        // This local params holds the player arguments and shadows the field, so the file name is
        // read through this.params.
        JSONObject params = new JSONObject();
        JSONArray list = new JSONArray();
        JSONObject audioItem = new JSONObject();
        audioItem.put("title", this.params.getFileName());
        audioItem.put("fid", fid);
        list.put(audioItem);

        JSONObject bizData = new JSONObject();
        bizData.put("call_entry", "external_file_continuation");
        bizData.put("third_app", "1");

        params.put("list", list);
        params.put("init_play_index", 0);
        params.put("init_play_fid", fid);
        params.put("bizData", bizData);

        JSONObject statParams = new JSONObject();
        statParams.put("is_third_app", "1");

        JSONObject winMode = new JSONObject();
        winMode.put("anim_mode", "bottom");

        JSONObject flutterViewMode = new JSONObject();
        flutterViewMode.put("immerse", true);

        // Resulting shape: param holds params (a one-item list with title and fid, start index 0,
        // start fid and bizData), statParams, window_mode, flutter_view_mode and
        // trans_from_bottom. The whole object is URL-encoded into the qk_params query value.
        param.put("params", params);
        param.put("statParams", statParams);
        param.put("window_mode", winMode);
        param.put("flutter_view_mode", flutterViewMode);
        param.put("trans_from_bottom", true);

        String url = "https://www.browser.example/?qk_tech=flutter" +
                "&qk_biz=cloud_disk" +
                "&qk_module=/clouddrive/audio_player" +
                "&qk_params=" + UrlParamEncoder.encode(param.toString());
        webWindowParams.url = url;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
        // do nothing
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // The window's top layer gets the key first. Only an unhandled back key on release closes
        // the page, so the down event of the same press returns false.
        if (window != null && window.topLayerHandleKeyEvent(event)) {
            return true;
        }
        if (absWindow != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            closeWindow();
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        // Events for other windows are ignored. For these two states the same cancel steps as in
        // closeWindow run, but the window is not popped.
        if (absWindow != window) {
            return;
        }
        // 窗口状态为 13 或 18 时取消正在进行的打开流程
        if (state == 13 || state == 18) {
            cancelled = true;
            UploadRecordListener listener = uploadTask;
            if (listener != null) {
                CloudDriveUploadManager.getInstance().removeListener(listener);
            }
            if (uploadTask == listener) {
                uploadTask = null;
            }
            opening = false;
        }
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
        closeWindow();
    }

    @Override
    public void onContextMenuShow() {
        // do nothing
    }

    @Override
    public void onContextMenuHide() {
        // do nothing
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
        // do nothing
    }

    public ExternalContinuationParams getParams() {
        return params;
    }

    public void closeWindow() {
        if (window == null) {
            return;
        }
        // Cancel state is set and the listener detached before the pop, so callbacks that arrive
        // after the close return early.
        cancelled = true;
        UploadRecordListener listener = uploadTask;
        if (listener != null) {
            CloudDriveUploadManager.getInstance().removeListener(listener);
        }
        if (uploadTask == listener) {
            uploadTask = null;
        }
        opening = false;
        windowManager.popWindow(true);
        ExternalLog.log("closeContinuationView");
    }

    public void uploadIntentToCloudDrive() {
        if (params == null) {return;}
        if (params.getIntent() == null) {return;}
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) return;
        lastClickTime = currentTime;
        Intent intent = params.getIntent();
        // When logged in, the intent goes to the upload helper chosen by its action, compared
        // case-insensitively, and any other action uploads nothing. When not logged in, the login
        // dialog is shown with the intent attached to its login callback. The window is closed
        // right away in both cases.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin) {
            if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleSendMultipleIntent(intent);
            } else if (Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleSendIntent(intent);
            } else if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleViewIntent(intent);
            }
        } else {
            LoginDialogParams loginParams = new LoginDialogParams();
            loginParams.setShowAnimation(false);
            loginParams.setLoginType("2");
            loginParams.setLoginCallback(new ShareIntentTask(intent));
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
        }
        closeWindow();
        ExternalLog.log("uploadCloudDrive, isLogin:" + AccountManager.getInstance().isLogin());
    }
}
