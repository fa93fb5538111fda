/*
 * Saves the current web page as a PDF or a long JPEG image, uploads the file to cloud storage and
 * shows the result. The constructor reads the page URL and title from the current window. The
 * select dialogs set isPdf and isSplit, and startSave checks login and the web view, shows a
 * loading dialog and runs a SaveTask. The export callbacks write the bytes or bitmap to a temp
 * file on a worker thread and pass it to uploadFile, whose callback leads to onUploadSuccess or
 * fail. Every step shares state, errorReason and perfReport, and the dialogs and stats calls read
 * them.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.evmeza.pdf.WebToPdfSelectDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.evmeza.stats.EvmeZaStats;
import websavestat.SaveStatRecord;
import urlcodec.UrlEncodeUtil;
import cloudupload.UploadManager;
import savefile.SaveFileUtil;
import ioutil.IoCloseUtil;
import msgcenter.MessageDispatcher;
import webpage.WebViewHelper;
import dialogutil.DialogUtil;

/**
 * One instance covers one save flow. Its dialogs are kept in fields so each show method can skip a
 * second copy while one is showing and can dismiss the dialog of the step before.
 */
public class EvmeZaSession {

    /**
     * Set once by the constructor from the caller.
     */
    public final int source;

    private final Context context;
    private final WindowManager2 windowManager;
    private final AbsWindow window;

    private EvmeZaSelectDialog selectDialog;
    private WebToPdfSelectDialog pdfSelectDialog;
    private EvmeZaLoadingDailog loadingDialog;
    private EvmeZaSuccessDialog successDialog;
    private EvmeZaFailDialog failDialog;

    /**
     * Collects timings, flags, size and the last fail message across all stages; report(tag) sends
     * it under a tag such as "saving_cancel" or "open_file".
     */
    public SaveStatRecord perfReport = new SaveStatRecord();
    /**
     * Set by startSave only after the login check passes, so time spent logging in is not counted.
     */
    public long saveStartTime;
    public long saveEndTime;
    public String url;
    public String title;
    /**
     * Cached by getFileName on first use, so every later temp-path lookup, including a retry,
     * gives the same name.
     */
    public String fileName;
    /**
     * Chooses the temp file extension, the loading text and the fail and success titles; set by
     * saveAsImage and onPdfSelected.
     */
    public boolean isPdf = false;
    public boolean isSplit = false;
    /**
     * Set only by onUploadSuccess; openFile and openCatalog do nothing while it is null.
     */
    private FileUploadRecord uploadRecord;

    public long fileSize;

    /**
     * Set by cancel and checked by uploadFile, so an export that ends after the user cancels is
     * written to disk but not uploaded.
     */
    private boolean canceled = false;

    /**
     * Moves from RUNNING to FAIL in cancel or fail, or to SUCCESS in onUploadSuccess.
     */
    public State state = State.RUNNING;

    public ErrorReason errorReason = ErrorReason.DEFAULT;

    /**
     * The stage passed to fail picks the fail dialog subtitle, and WEBCORE hides the retry button.
     */
    public enum Stage { DEFAULT, WEBCORE, UPLOAD }

    public enum ErrorReason { DEFAULT, EXPORT_ERR, UPLOAD_ERR, OVER_STORAGE, LOGIN_ERR, NETWORK_ERR }

    public enum State { RUNNING, FAIL, SUCCESS }

    /**
     * Reports the tag plus "_cancel" when a dialog is dismissed by cancel, for example
     * "Fail_cancel" from the fail dialog.
     */
    private class CancelListener implements BaseDialogLayer.CancelListener {

        private final String tag;

        public CancelListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onCancel(BaseDialogLayer dialog) {
            perfReport.report(tag + "_cancel");
        }
    }

    // 二选一弹窗点击回调
    private final EvmeZaSelectDialog.SelectItemListener selectItemListener = new EvmeZaSelectDialog.SelectItemListener() {
        @Override
        public void onSelectItem(int pos) {
            // Position 0 leads to the PDF size choice and 1 saves an image. Any other position
            // saves nothing but still reports with an empty type.
            if (pos == 0) {
                showPdfSelectDialog();
            } else if(pos == 1) {
                saveAsImage();
            }
            EvmeZaStats.reportSaveAsFormatSelectClick(EvmeZaSession.this, pos == 0 ? "pdf" : pos == 1 ? "pic" : "");
        }
    };

    // pdf二选一弹窗点击回调
    private final BaseDialogLayer.ButtonClickListener pdfSelectListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
            // Only the confirm button starts a PDF save; any other button id does nothing here.
            if (buttonId == BaseDialogLayer.yesButtonId) {
                // Records the size choice and dismisses the dialog before startSave is posted, so
                // the stats call below already sees isPdf set.
                onPdfSelected(EvmeZaSession.this);
                EvmeZaStats.reportSaveAsPdfStart(EvmeZaSession.this);
            }
            return true;
        }
    };

    // loading状态弹窗点击回调
    private final BaseDialogLayer.ButtonClickListener loadingClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
            // Only the no button cancels. The running export is not stopped; cancel marks the
            // session so uploadFile skips the upload afterwards.
            if (buttonId == BaseDialogLayer.noButtonId) {
                cancel("cancel by user");
                EvmeZaStats.reportSaveAsOutputtingCancel(EvmeZaSession.this);
                perfReport.report("saving_cancel");
            }
            return false;
        }
    };

    // 生成pdf的回调
    private final ValueCallback<byte[]> pdfCallback = new ValueCallback<byte[]>() {
        @Override
        public void onReceiveValue(byte[] value) {
            // Writes the file on a worker thread. Any exception ends in fail with EXPORT_ERR and a
            // return, so no upload starts. The finally block closes the stream on both paths.
            ThreadManager.execute(() -> {
                FileOutputStream fos = null;
                try {
                    File outFile = SaveFileUtil.createOutputFile(getSavePath(EvmeZaSession.this));
                    fos = new FileOutputStream(outFile);
                    fos.write(value);
                } catch (Exception e) {
                    // getCause() may be null, giving a message such as "0:savePdf error null" once
                    // fail adds the code.
                    fail(Stage.WEBCORE, "savePdf error " + e.getCause(), ErrorReason.EXPORT_ERR, 0);
                    return;
                } finally {
                    IoCloseUtil.closeQuietly(fos);
                }

                // Export end time is recorded before the readiness check, so it is set even when
                // the check below fails.
                perfReport.exportEndTime = System.currentTimeMillis();

                // The path is rebuilt from getTempPath on each call and matches the written file
                // while isPdf is unchanged. Only a ready file has its size recorded and goes on to
                // upload.
                if (SaveFileUtil.isFileReady(getSavePath(EvmeZaSession.this))) {
                    fileSize = SaveFileUtil.getFileSize(getSavePath(EvmeZaSession.this));
                    perfReport.fileSize = fileSize;
                    uploadFile(EvmeZaSession.this);
                } else {
                    fail(Stage.WEBCORE, "savePdf error file not ready", ErrorReason.EXPORT_ERR, 0);
                }
            });
        }
    };

    // 生成长截图的回调
    private final ValueCallback<Bitmap> imageCallback = new ValueCallback<Bitmap>() {
        @Override
        public void onReceiveValue(Bitmap value) {
            // Same flow as the PDF callback, but the bitmap is compressed to the file instead of
            // writing raw bytes.
            ThreadManager.execute(() -> {
                BufferedOutputStream bos = null;
                try {
                    File outFile = SaveFileUtil.createOutputFile(getSavePath(EvmeZaSession.this));
                    bos = new BufferedOutputStream(new FileOutputStream(outFile));
                    // JPEG at quality 100. A false return from compress counts as an export
                    // failure and returns before any upload, while the finally block still closes
                    // the stream.
                    if (value.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                        bos.flush();
                    } else {
                        fail(Stage.WEBCORE, "saveImage error compress failed", ErrorReason.EXPORT_ERR, 0);
                        return;
                    }
                } catch (Exception e) {
                    fail(Stage.WEBCORE, "saveImage error "+e.getCause(), ErrorReason.EXPORT_ERR, 0);
                    return;
                } finally {
                    IoCloseUtil.closeQuietly(bos);
                }

                perfReport.exportEndTime = System.currentTimeMillis();

                if (SaveFileUtil.isFileReady(getSavePath(EvmeZaSession.this))) {
                    fileSize = SaveFileUtil.getFileSize(getSavePath(EvmeZaSession.this));
                    perfReport.fileSize = fileSize;
                    uploadFile(EvmeZaSession.this);
                } else {
                    fail(Stage.WEBCORE, "saveImage error file not ready", ErrorReason.EXPORT_ERR, 0);
                }
            });
        }
    };

    /**
     * If the current window has no live web view, url and title stay null and perfReport is left
     * unfilled.
     */
    public EvmeZaSession(Context context, WindowManager2 windowManager, int source) {
        this.context = context;
        this.windowManager = windowManager;
        this.source = source;
        window = windowManager.getCurrentWindow();

        // Only a WebWindow can set this; a search window is never treated as a delegate page.
        boolean isDelegate = false;

        WebViewWrapper webView;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            webView = webWindow.getWebView();
            isDelegate = webWindow.isDelegateWebPage();

        } else if (window instanceof BaseSearchWebWindow) {
            webView = ((BaseSearchWebWindow) window).getWebViewWrapper();

        } else {
            webView = null;
        }

        if (webView != null && !webView.isDestroyed()) {
            url = webView.getUrl();
            title = webView.getTitle();

            // A special window wins over a delegate page. It uses the web view's original URL and
            // a special title, while a delegate takes URL and title from the window itself.
            if (WebViewHelper.isSpecialWindow(window)) {
                url = webView.getOriginalUrl();
                title = WebViewHelper.getSpecialTitle();
            } else if (isDelegate) {
                url = window.getUrl();
                title = window.getTitle();
            }

            perfReport.url = url;
            perfReport.title = title;
        }
    }

    /**
     * Dismisses no dialog and stops no export; it only sets the flags read later by uploadFile and
     * isCanceled.
     */
    public void cancel(String reason) {
        canceled = true;
        state = State.FAIL;
    }

    /**
     * The code is prefixed to the message, so code 0 with "webview destoried" is stored as
     * "0:webview destoried". The dialog is posted to the UI thread because export callbacks call
     * this from a worker thread.
     */
    public void fail(Stage stage, String message, ErrorReason reason, int code) {
        state = State.FAIL;
        message = code + ":" + message;
        errorReason = reason;
        perfReport.message = message;

        // error code -10001 shows the fail dialog after a short delay
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> showFailDialog(EvmeZaSession.this, stage), code == -10001 ? 1000L : 0);
    }

    /**
     * Clears the PDF flags and posts startSave to the UI thread, where startSave shows its
     * dialogs.
     */
    public void saveAsImage() {
        isPdf = false;
        perfReport.pdf = false;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> startSave(EvmeZaSession.this));
    }

    /**
     * Called when the upload finishes. The record is kept for opening the file or its folder, and
     * the success dialog is posted to the UI thread.
     */
    public void onUploadSuccess(FileUploadRecord uploadRecord) {
        this.uploadRecord = uploadRecord;
        state = State.SUCCESS;
        perfReport.success = true;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> showSuccessDialog(EvmeZaSession.this));
    }

    /**
     * Also used after login and on retry. When not logged in, it sends a message to show the login
     * window, passing a LoginCallback for this session, and returns without starting.
     */
    public static void startSave(EvmeZaSession session) {
        if (!AccountManager.getInstance().isLogin()) {
            List<Object> args = new ArrayList<>();
            args.add(false);
            args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.WEB_SAVE, AccountDefine.SourceInfo.WEB_SAVE));
            args.add("2");
            args.add(new LoginCallback(session));

            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args);
            return;
        }

        session.saveStartTime = System.currentTimeMillis();

        // Uses the window current at this call, which after a login or retry may differ from the
        // window captured in the constructor.
        AbsWindow curWindow = session.windowManager.getCurrentWindow();

        WebViewWrapper webView = null;
        if (curWindow instanceof WebWindow) {
            webView = ((WebWindow) curWindow).getWebView();

        } else if (curWindow instanceof BaseSearchWebWindow) {
            webView = ((BaseSearchWebWindow) curWindow).getWebViewWrapper();
        }

        // All three checks fail with stage DEFAULT, so the fail dialog offers a retry. An invalid
        // URL is still accepted for a special window.
        if (webView == null || webView.isDestroyed()) {
            session.fail(Stage.DEFAULT, "webview destoried", ErrorReason.EXPORT_ERR, 0);
            return;
        }

        if (webView.getUCExtentsion() == null) {
            session.fail(Stage.DEFAULT, "webview destoried", ErrorReason.EXPORT_ERR, 0);
            return;
        }

        if (!URLUtil.isValidUrl(webView.getUrl()) && !WebViewHelper.isSpecialWindow(curWindow)) {
            session.fail(Stage.DEFAULT, "webview destoried", ErrorReason.EXPORT_ERR, 0);
            return;
        }

        Runnable loadingTask = new SaveTask(session, webView);

        // Closes the earlier step's dialogs without notifying their listeners.
        if (session.pdfSelectDialog != null && session.pdfSelectDialog.isShowing()) {
            session.pdfSelectDialog.dismissWithNotify(false);
        }

        if (session.selectDialog != null && session.selectDialog.isShowing()) {
            session.selectDialog.dismissWithNotify(false);
        }

        // Returns if loading is already showing, so a repeated start does not run a second task
        // while one is in progress; the task built above is then dropped unrun.
        if (session.loadingDialog != null && session.loadingDialog.isShowing()) {
            return;
        }

        session.loadingDialog = new EvmeZaLoadingDailog(session.context, session.isSplit, session.window);
        session.loadingDialog.setCanceledOnTouchOutside(false);
        session.loadingDialog.setCanceledByBackKey(false);
        // A split PDF shows one description line with the second cleared; an unsplit PDF and an
        // image each show two lines.
        if (session.isPdf) {
            session.loadingDialog.setTitle(ResourceUtil.getString(R.string.evmeza_to_pdf));
            if (session.isSplit) {
                session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pdf_desc1));
                session.loadingDialog.setDesc2("");
            } else {
                session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pdf_spilt_desc1));
                session.loadingDialog.setDesc2(ResourceUtil.getString(R.string.evmeza_pdf_spilt_desc2));
            }
        } else {
            session.loadingDialog.setTitle(ResourceUtil.getString(R.string.evmeza_to_pic));
            session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pic_desc1));
            session.loadingDialog.setDesc2(ResourceUtil.getString(R.string.evmeza_pic_desc2));
        }
        session.loadingDialog.setOnClickListener(session.loadingClickListener);

        // For a PDF the task runs right after the dialog is shown, on this thread; for an image it
        // is handed to the dialog's show call.
        if (session.isPdf) {
            session.loadingDialog.show(null);
            loadingTask.run();
        } else {
            session.loadingDialog.show(loadingTask);
        }

        EvmeZaStats.reportSaveAsOutputting(session);
    }

    /**
     * Replaces the format choice dialog with the PDF size choice, and returns if the size dialog
     * is already showing.
     */
    public void showPdfSelectDialog() {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismissWithNotify(false);
        }

        if (pdfSelectDialog != null && pdfSelectDialog.isShowing()) {
            return;
        }

        pdfSelectDialog = new WebToPdfSelectDialog(context, window);
        pdfSelectDialog.setOnClickListener(pdfSelectListener);
        pdfSelectDialog.setOnCancelListener(new CancelListener("PdfSelect"));
        pdfSelectDialog.show(null);

        EvmeZaStats.reportSaveAsPdfSizeSelect(this);
    }

    /**
     * Entry point of the flow; a second call while the dialog is showing does nothing, not even
     * the stats report.
     */
    public void showSelectDialog() {
        if (selectDialog != null && selectDialog.isShowing()) {
            return;
        }
        selectDialog = new EvmeZaSelectDialog(context, window);
        selectDialog.setOnSelectItemListener(selectItemListener);
        selectDialog.setOnCancelListener(new CancelListener("EvmeZaSelect"));
        selectDialog.show(null);

        EvmeZaStats.reportSaveAsFormatSelect(this);
    }

    /**
     * Dismisses loading before the duplicate check, so a second fail still closes loading even
     * when no new dialog appears.
     */
    public static void showFailDialog(EvmeZaSession session, Stage stage) {
        if (session.loadingDialog != null && session.loadingDialog.isShowing()) {
            session.loadingDialog.dismissWithNotify(false);
        }

        if (session.failDialog != null && session.failDialog.isShowing()) {
            return;
        }

        // Retry is offered unless storage is full or export failed; for example UPLOAD with
        // NETWORK_ERR shows retry, while WEBCORE with EXPORT_ERR does not.
        boolean showRetry = session.errorReason != ErrorReason.OVER_STORAGE && stage != Stage.WEBCORE;
        session.failDialog = new EvmeZaFailDialog(session.context, showRetry, session.window);
        if (session.isPdf) {
            session.failDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pdf_save_fail));
        } else {
            session.failDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pic_save_fail));
        }
        if (stage == Stage.DEFAULT) {
            session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_retry1));
        }  else if (stage == Stage.WEBCORE) {
            if (session.isPdf) {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_pdf_fail_tip));
            } else {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_pic_fail_tip));
            }
        }  else if (stage == Stage.UPLOAD) {
            if (session.errorReason == ErrorReason.OVER_STORAGE) {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_over_storage));
            } else {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_retry2));
            }
        }
        session.failDialog.setOnClickListener(session.failClickListener);
        session.failDialog.setOnCancelListener(session.new CancelListener("Fail"));
        session.failDialog.show(null);

        // Reported as the enum ordinal, so UPLOAD_ERR gives "2" and OVER_STORAGE gives "3".
        EvmeZaStats.reportSaveAsOutputFailed(session, String.valueOf(session.errorReason.ordinal()));
    }

    /**
     * Posting defers startSave to the UI thread; the retry keeps the cached file name and the
     * current isPdf and isSplit.
     */
    static void restartSave(EvmeZaSession session) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> startSave(session));
    }

    /**
     * saveEndTime is set before the duplicate check, so a repeated call updates it even when no
     * new dialog is shown.
     */
    public static void showSuccessDialog(EvmeZaSession session) {
        session.saveEndTime = System.currentTimeMillis();

        if (session.loadingDialog != null && session.loadingDialog.isShowing()) {
            session.loadingDialog.dismissWithNotify(false);
        }

        if (session.successDialog != null && session.successDialog.isShowing()) {
            return;
        }

        session.successDialog = new EvmeZaSuccessDialog(session.context, session.window);
        if (session.isPdf) {
            session.successDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pdf_save_success));
        } else {
            session.successDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pic_save_success));
        }

        session.successDialog.setOnClickListener(session.successClickListener);
        session.successDialog.setOnCancelListener(session.new CancelListener("Success"));
        session.successDialog.show(null);

        EvmeZaStats.reportSaveAsOutputSucceeded(session);
    }

    // 失败弹窗 点击操作
    private final BaseDialogLayer.ButtonClickListener failClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
            // Any button other than yes or no is reported with an empty name.
            String button = "";
            if (buttonId == BaseDialogLayer.yesButtonId) {
                button = "restart";
                // Restarts with the same session, so the export writes to the same temp path as
                // before.
                restartSave(EvmeZaSession.this);

            } else if(buttonId == BaseDialogLayer.noButtonId) {
                button = "exit";
            }
            EvmeZaStats.reportSaveAsOutputFailedClick(EvmeZaSession.this, String.valueOf(errorReason.ordinal()), button);
            perfReport.report(button);
            return false;
        }
    };

    // 成功弹窗 点击操作
    private final BaseDialogLayer.ButtonClickListener successClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
            String button = "";
            if (buttonId == BaseDialogLayer.yesButtonId) {
                button = "open_file";
                // The yes button opens the uploaded file and the no button opens its cloud folder;
                // both do nothing when no upload record exists.
                openFile(EvmeZaSession.this);

            } else if(buttonId == BaseDialogLayer.noButtonId) {
                button = "go_to_catalog";
                openCatalog(EvmeZaSession.this);
            }

            EvmeZaStats.reportSaveAsOutputSucceededClick(EvmeZaSession.this, button);
            perfReport.report(button);
            return true;
        }
    };

    /**
     * Size index 0 means an unsplit PDF and any other index means split; both flags are mirrored
     * into perfReport for later reports.
     */
    static void onPdfSelected(EvmeZaSession session) {
        session.isPdf = true;
        session.perfReport.pdf = true;
        session.pdfSelectDialog.dismiss();
        if (session.pdfSelectDialog.getSelectIndex() == 0) {
            session.isSplit = false;
            session.perfReport.split = false;
        } else {
            session.isSplit = true;
            session.perfReport.split = true;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> startSave(session));
    }

    /**
     * Opening waits on a permission request; openSavedFile gets the result and does nothing when
     * it is denied.
     */
    static void openFile(EvmeZaSession session) {
        if (session.uploadRecord == null) {
            return;
        }

        PermissionsUtil.requestPermission(granted -> openSavedFile(session, granted), true,
                ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "WebCloudExport_OpenFile");

    }

    /**
     * The folder name from the upload metadata goes into a JSON string that is URL-encoded as a
     * whole and appended to the cloud drive page address, then loaded through a LOAD_URL message.
     */
    static void openCatalog(EvmeZaSession session) {
        if (session.uploadRecord != null) {
            String dirName = session.uploadRecord.getMetaInfoItem("dir_name");
            String params = "{\"flutter_view_mode\":{\"immerse\":true}, \"params\":{\"tab\":\"file\", \"dir_path\":\"" + dirName + "\"}}";

            WebWindowParams windowParams = new WebWindowParams();
            String url = "https://www.drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=";
            windowParams.url = url + UrlEncodeUtil.encode(params);
            MessageDispatcher.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        }
    }

    /**
     * A PDF opens in an online preview chosen by a config switch, and an image opens in the cloud
     * drive gallery. Both are addressed by the uploaded file's fid.
     */
    public static void openSavedFile(EvmeZaSession session, Boolean granted) {
        if (!granted) {
            return;
        }

        String fid = session.uploadRecord.getMetaInfoItem("fid");

        WebWindowParams windowParams = new WebWindowParams();
        if (session.isPdf) {
            String onlinePreviewUrl = CloudDriveConfig.baseUrl;
            // When the built-in preview is enabled, the fid and entry fields are appended to the
            // configured preview URL; otherwise a fixed preview page with preset query parameters
            // is used.
            if (OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled()) {
                windowParams.url = CloudDriveConfig.getPreviewUrl() + "&fid=" + fid + "&file_source=UPLOAD&entry=evmeza" + "&unpf=1#/";
            } else {
                String params = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt";
                String biz = "S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400";
                onlinePreviewUrl = "https://h5.preview.example/blm/office-preview-62/index"
                        + "?uc_param_str=" + params
                        + "&uc_biz_str=" + biz + "&fid=";
                windowParams.url = onlinePreviewUrl + fid + "&file_source=UPLOAD&entry=evmeza" + "&unpf=1#/";
            }
        } else {
            String url = "https://www.drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=";
            // JSONObject.quote escapes the file name, so quotes or backslashes from the page title
            // keep the JSON valid before it is URL-encoded.
            String params = "{\"flutter_view_mode\":{\"immerse\":true}, \"params\":{\"module\":\"/clouddrive/gallery\"}, \"cur_fid\":\"" + fid
                    + "\",\"file_name\":" + JSONObject.quote(session.getFileName()) + ", \"type\":\"single\",\"enableToolBar\":\"1\"}";
            windowParams.url = url + UrlEncodeUtil.encode(params);
        }

        MessageDispatcher.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
    }

    /**
     * Runs on the export worker thread. The upload start time is recorded just before the temp
     * file path is handed to the upload manager with a callback bound to this session.
     */
    static void uploadFile(EvmeZaSession session) {
        if (session.canceled) {
            return;
        }

        session.perfReport.uploadStartTime = System.currentTimeMillis();
        UploadManager.getInstance().upload(new String[]{session.getTempPath()}, new EvmeZaUploadCallback(session));
    }

    /**
     * The first call builds and caches the name. A title over 50 characters is cut to its first
     * 49, then the current millis are appended, so "News" at 1700000000000 gives
     * "News1700000000000". An empty title uses the name taken from the URL instead.
     */
    private String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        String t = title;
        if (!TextUtils.isEmpty(t)) {
            if (t.length() > 50) {
                t = t.substring(0, 49);
            }
            fileName = stripPathSeparators(t + System.currentTimeMillis());
        } else {
            fileName = stripPathSeparators(URLUtil.getNameFromUrl(url) + System.currentTimeMillis());
        }

        return fileName;
    }

    /**
     * Replaces both slash kinds and the platform separator with '_', so a title like "a/b" gives
     * "a_b" and stays one file in the temp folder.
     */
    private static String stripPathSeparators(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    private String getTempPath() {
        // The extension is not cached and follows isPdf at the moment of the call. The file
        // written by the export callbacks and the path handed to upload therefore agree only while
        // isPdf is unchanged. Example: <tmp>/_evmeza/Title1700000000000.pdf
        return PrivatePathConfig.getTmpFileSavePath() + "/_evmeza" + File.separator + getFileName() + (isPdf ? ".pdf" : ".jpg");
    }

    /**
     * Static helper that returns the temp path, shared by both export callbacks for writing and
     * checking the file.
     */
    static String getSavePath(EvmeZaSession session) {
        return session.getTempPath();
    }

    /**
     * Lets other classes in the package check the cancel flag without exposing the field.
     */
    static boolean isCanceled(EvmeZaSession session) {
        return session.canceled;
    }

    /**
     * Both accessors return raw ValueCallback types, so callers pick the one that matches the
     * export they start.
     */
    static ValueCallback getImageCallback(EvmeZaSession session) {
        return session.imageCallback;
    }

    static ValueCallback getPdfCallback(EvmeZaSession session) {
        return session.pdfCallback;
    }

}
