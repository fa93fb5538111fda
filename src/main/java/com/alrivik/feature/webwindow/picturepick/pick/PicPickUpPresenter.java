/*
 * Tracks the images picked from a web page, turns a chosen set into a PDF in a temporary folder,
 * uploads that PDF, and drives the loading, failure and success dialogs, reporting each stage
 * through StatAgent and a PdfExportStat. The flow runs from exportImagesToPdf, which waits for
 * login if needed, to convertImagesToPdf, which shows the loading dialog and starts an
 * ImagePdfTask. The task result reaches onExportResult, which calls uploadPdf, and the upload
 * result reaches onUploadResult, which shows success or schedules showExportFailure. A shared
 * cancelled flag, set from the loading dialog's no button, makes later upload steps and the export
 * failure dialog do nothing. The static dialog helpers take the presenter as a parameter and are
 * wired to the dialogs through separate callback objects.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.alrivik.feature.webwindow.PictureMenuReporter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.evmeza.EvmeZaFailDialog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaLoadingDailog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSuccessDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;
import appcommon.DateUtil;
import codec.UrlCodec;
import app.files.FileUtils;
import messaging.MessageBus;
import pickimage.PickImage;
import pickimage.PickImageSizeConfig;
import pickpdf.ImagePdfDataSource;
import pickpdf.ImagePdfTask;
import pickstat.PdfExportStat;
import cloudupload.UploadManager;

class PicPickUpPresenter implements mvp.Presenter, WindowCallbacks {
    
    /**
     * The window this presenter drives; most paths check it for null, and stats that read its URL,
     * title and entry source are sent only when it is present.
     */
    private final PicPickUpWindow window;
    private final WindowManager2 windowManager;
    /**
     * Every added image in insertion order, kept unique by path by addImage.
     */
    private final List<PickImage> selectedImages = new ArrayList();
    /**
     * The subset of selectedImages whose width and height both reach the PickImageSizeConfig
     * minimums; removeImage drops an image from both lists together, so this stays a subset.
     */
    private final List<PickImage> largeImages = new ArrayList();
    /**
     * Set by onCancelDialogClick and cleared by startPdfExport; uploadPdf and onUploadResult
     * return early while it is set, and onExportResult then skips the failure dialog.
     */
    private boolean cancelled = false;
    private EvmeZaLoadingDailog loadingDialog;
    private EvmeZaFailDialog failDialog;
    private EvmeZaSuccessDialog successDialog;
    /**
     * Set only on a successful upload; the success-dialog handlers read its "fid" and "dir_name"
     * meta items to open the file or its folder.
     */
    private FileUploadRecord uploadRecord;
    /**
     * Set from outside and sent as select_count in the loading, fail and success stats; the export
     * click stat instead uses the size of the list passed to exportImagesToPdf.
     */
    private int selectCount = 0;
    /**
     * Export time taken from the PDF result; the success stats add it to the upload duration to
     * form output_duration.
     */
    private long outputDuration = 0L;
    /**
     * PDF size in kilobytes, using integer division of the byte count; for example, 2,560,000
     * bytes is stored as 2500.
     */
    private long fileSize = 0L;
    /**
     * Built by convertImagesToPdf and joined to the temporary folder by uploadPdf, so a retry
     * uploads the same file again without exporting it anew.
     */
    private String pdfFileName = "";
    private final PdfExportStat exportStat;

    public PicPickUpPresenter(PicPickUpWindow window, WindowManager2 windowManager) {
        this.window = window;
        this.windowManager = windowManager;
        // One stat object lives as long as the presenter and collects titles, times and errors; it
        // is committed with "cancel", "notRetry" or "uploadSuccess".
        this.exportStat = new PdfExportStat();
    }

    @Override
    public View onGetViewBehind(View child) {
        return null;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow exitingWindow) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The window's top layer gets the key event first; when it handles it, the presenter does
        // nothing more.
        if (this.window != null && this.window.topLayerHandleKeyEvent(event)) {
            return true;
        }
        // Only the release of Back is handled, so one press clears the lists and pops the window
        // once; the key-down event and all other keys are left unconsumed.
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.clearAll();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onWindowExitEvent(boolean isAnimEnd) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object ext) {

    }

    @Override
    public void onContextMenuHide() {

    }

    public void closeWindow() {
        // Removes the window through the window manager but leaves both image lists untouched,
        // unlike clearAll.
        this.windowManager.removeWindow(this.window, false);
    }

    /**
     * Returns the presenter's own list object rather than a new list, so callers see later
     * additions and removals.
     */
    public List<PickImage> getImageList(boolean forceLarge) {
        if (forceLarge) {
            return this.largeImages;
        }
        return this.selectedImages;
    }

    public void addImage(PickImage imageItem) {
        // A second image with the same path as an earlier one is ignored; TextUtils.equals also
        // treats two null paths as equal.
        for (PickImage item: this.selectedImages) {
            if (TextUtils.equals(imageItem.getPath(), item.getPath())) {
                return;
            }
        }
        this.selectedImages.add(imageItem);
        // An image below either minimum stays selected but is not large; with minimums of 200 by
        // 200, a 300 by 150 image is added only to selectedImages.
        if (imageItem.getWidth() < PickImageSizeConfig.getInstance().getMinWidth()
                || imageItem.getHeight() < PickImageSizeConfig.getInstance().getMinHeight()) {
            return;
        }
        this.largeImages.add(imageItem);
    }

    public void removeImage(String tag) {
        // Stops after the first path match, since addImage never stores two items with the same
        // path; removing from largeImages first does nothing when the item never qualified.
        for (int i = 0; i < this.selectedImages.size(); ++i) {
            PickImage item = this.selectedImages.get(i);
            if (!TextUtils.equals(item.getPath(), tag)) continue;
            this.largeImages.remove(item);
            this.selectedImages.remove(item);
            break;
        }
    }

    public void setSelectCount(int count) {
        this.selectCount = count;
    }

    /**
     * Runs on the UI thread, posted by startPdfExport. Outside touches and the back key cannot
     * close this dialog, so only its buttons, reported through PicPickDialogCallback, end it. When
     * doUpload is true (the retry path), the PDF already in the temporary folder is uploaded again
     * under the existing pdfFileName instead of being exported again.
     */
    public static void showLoadingDialog(PicPickUpPresenter presenter, final boolean doUpload) {
        Context context = AppContextHolder.getContext();
        presenter.loadingDialog = new EvmeZaLoadingDailog(context, presenter.window);
        presenter.loadingDialog.setCanceledOnTouchOutside(false);
        presenter.loadingDialog.setCanceledByBackKey(false);
        presenter.loadingDialog.setTitle("\u56fe\u7247\u5408\u5e76\u8f6c\u4e3aPDF");
        presenter.loadingDialog.setSavingText("\u8f6c\u6362\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026");
        presenter.loadingDialog.setDesc1("\u6587\u6863\u5c06\u4fdd\u5b58\u81f3\u300c\u4e91\u76d8 > \u6587\u4ef6 > \u7f51\u9875\u53e6\u5b58\u300d");
        presenter.loadingDialog.setOnClickListener(new PicPickDialogCallback(presenter));
        presenter.loadingDialog.show(null);
        if (doUpload) {
            presenter.uploadPdf();
        }
    }

    public static boolean onCancelDialogClick(PicPickUpPresenter presenter, BaseDialogLayer dialog, int buttonType) {
        // Only the no button counts as a cancel; setting the flag makes any pending upload steps
        // return without showing a dialog.
        if (buttonType == BaseDialogLayer.noButtonId) {
            presenter.cancelled = true;
            presenter.exportStat.commit("cancel");
            if (presenter.window != null) {
                String url = presenter.window.getCurrentWebUrl();
                String title = presenter.window.getCurrentWebTitle();
                String enterFrom = presenter.window.getEnterFrom();
                String selectCount = String.valueOf(presenter.selectCount);
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("url", url);
                statMap.put("title", title);
                statMap.put("enter_from", enterFrom);
                statMap.put("select_count", selectCount);
                StatAgent.onClick(PictureMenuReporter.PIC_PICK_LOADING_CANCEL, statMap);
            }

        }
        return false;
    }

    private void showExportFailure(int errorCode) {
        // Error codes map to a failed_reason and a title: -1000 (any export failure) gives "1",
        // 32003 gives "3", -10001 gives "5" with the default title, and any other code gives "2"
        // with the default title.
        String errorDesc = "2";
        String title = "\u5bfc\u51fa\u7684\u6587\u4ef6\u6682\u65e0\u6cd5\u4fdd\u5b58\u5230\u7f51\u76d8\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
        // The loading dialog closes first; if a failure dialog is already on screen, the method
        // stops before posting a second dialog or sending another exposure stat.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismissWithNotify(false);
        }
        if (this.failDialog != null && this.failDialog.isShowing()) {
            return;
        }
        if (errorCode == -1000) {
            errorDesc = "1";
            title = "\u62b1\u6b49\uff0c\u5f53\u524d\u6240\u9009\u7684\u7f51\u9875\u56fe\u7247\u6682\u4e0d\u652f\u6301\u5408\u5e76\u63d0\u53d6";
        } else if (errorCode == 32003) {
            errorDesc = "3";
            title = "\u5f53\u524d\u7f51\u76d8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6682\u65e0\u6cd5\u4fdd\u5b58";
        } else if (errorCode == -10001) {
            errorDesc = "5";
        }
        final String failMessage = title;
        final String failReason = errorDesc;
        // The dialog is built later on the UI thread, while the exposure stat below is sent right
        // away on the calling thread.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable(){

            @Override
            public void run() {
                PicPickUpPresenter.showFailDialog(PicPickUpPresenter.this, errorCode, failMessage, failReason);
            }
        });
        if (this.window != null) {
            String url = this.window.getCurrentWebUrl();
            String webTitle = this.window.getCurrentWebTitle();
            String enterFrom = this.window.getEnterFrom();
            String selectCount = String.valueOf(this.selectCount);
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url);
            statMap.put("title", webTitle);
            statMap.put("enter_from", enterFrom);
            statMap.put("select_count", selectCount);
            statMap.put("failed_reason", errorDesc);
            StatAgent.onExposure(PictureMenuReporter.PIC_PICK_FAIL_SHOW, statMap);
        }
    }

    public static void showFailDialog(PicPickUpPresenter presenter, int errorCode, String message, final String errorDesc) {
        Context context = AppContextHolder.getContext();
        // This flag is false for -1000 and 32003 and true for every other code. It is passed to
        // EvmeZaFailDialog.
        boolean type = errorCode != -1000 && errorCode != 32003;
        // Each call builds a new dialog and replaces the reference that showExportFailure checks
        // on later failures.
        presenter.failDialog = new EvmeZaFailDialog(context, type, presenter.window);
        presenter.failDialog.setTitle("\u8f6c\u4e3aPDF\u5931\u8d25");
        if (errorCode == -1000) {
            presenter.failDialog.setSubtitle(message);
        } else if (errorCode == 32003) {
            presenter.failDialog.setSubtitle(message);
        } else if (errorCode == -10001) {
            presenter.failDialog.setSubtitle(message);
        } else {
            presenter.failDialog.setSubtitle(message);
        }
        // The failed_reason goes to the click callback so the click stat carries the same reason
        // as the exposure stat.
        presenter.failDialog.setOnClickListener(new PicPickNamedDialogCallback(presenter, errorDesc));
        presenter.failDialog.show(null);
    }

    public static boolean onFailDialogClick(PicPickUpPresenter presenter, String errorDesc, BaseDialogLayer dialog, int buttonType) {
        String buttonName = "exit";
        boolean retry = false;
        // The yes button retries by calling startPdfExport(true), which uploads the existing PDF
        // again; any other button counts as exit and commits "notRetry" after the click stat.
        if (buttonType == BaseDialogLayer.yesButtonId) {
            retry = true;
            buttonName = "restart";
            presenter.startPdfExport(true);
        }
        if (presenter.window != null) {
            String url = presenter.window.getCurrentWebUrl();
            String title = presenter.window.getCurrentWebTitle();
            String enterFrom = presenter.window.getEnterFrom();
            String selectCount = String.valueOf(presenter.selectCount);
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url);
            statMap.put("title", title);
            statMap.put("enter_from", enterFrom);
            statMap.put("select_count", selectCount);
            statMap.put("failed_reason", errorDesc);
            statMap.put("button_name", buttonName);
            StatAgent.onClick(PictureMenuReporter.PIC_PICK_FAIL_CLICK, statMap);
        }
        if (!retry) {
            presenter.exportStat.commit("notRetry");
        }
        return false;
    }

    private void startPdfExport(boolean retry) {
        // Returns while a loading dialog is showing, so a second flow cannot start on top of a
        // running one; the check reads dialog state on the calling thread, while the new dialog
        // itself is only posted.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        // Clearing the flag lets a new attempt go ahead after an earlier cancel.
        this.cancelled = false;
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable(){

            @Override
            public void run() {
                // The retry argument becomes doUpload, so only a retry goes straight to the
                // upload.
                PicPickUpPresenter.showLoadingDialog(PicPickUpPresenter.this, retry);
            }
        });
        if (this.window != null) {
            String url = this.window.getCurrentWebUrl();
            String title = this.window.getCurrentWebTitle();
            String enterFrom = this.window.getEnterFrom();
            String selectCount = String.valueOf(this.selectCount);
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url);
            statMap.put("title", title);
            statMap.put("enter_from", enterFrom);
            statMap.put("select_count", selectCount);
            StatAgent.onExposure(PictureMenuReporter.PIC_PICK_LOADING_SHOW, statMap);
        }
    }

    private String getTmpSaveDir() {
        // The export writes the PDF here and the upload reads it from here; the whole folder is
        // deleted only after a successful upload.
        return PrivatePathConfig.getTmpFileSavePath() + "/_picturepick";
    }

    public static void showSuccessDialog(PicPickUpPresenter presenter, final long uploadTime) {
        Context context = AppContextHolder.getContext();
        presenter.successDialog = new EvmeZaSuccessDialog(context, presenter.window);
        presenter.successDialog.setTitle("\u5df2\u8f6c\u4e3a PDF");
        // The upload time is handed to the BaseMetaCache listener so the click handler can report
        // it in output_duration.
        presenter.successDialog.setOnClickListener(new BaseMetaCache(presenter, uploadTime));
        presenter.successDialog.show(null);
    }

    public static boolean onSuccessDialogClick(PicPickUpPresenter presenter, long uploadTime, BaseDialogLayer dialog, int buttonType) {
        boolean reserved = true;
        String buttonName = "go_to_catalog";

        // The yes button asks for storage permission and opens the uploaded file through
        // openCloudFile. The no button, when an upload record exists, opens the cloud drive file
        // tab at the record's folder. This method always returns true.
        if (buttonType == BaseDialogLayer.yesButtonId) {
            buttonName = "open_file";
            if (presenter.uploadRecord != null) {
                PermissionsUtil.requestStoragePermission(result -> openCloudFile(presenter, result), true,
                        ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "WebCloudExport_OpenFile");
            }
        } else if (buttonType == BaseDialogLayer.noButtonId && presenter.uploadRecord != null) {
            boolean immerse = true;
            String dirName = presenter.uploadRecord.getMetaInfoItem("dir_name");
            // The folder name is placed straight into the JSON text, and the whole JSON is then
            // URL-encoded as one query parameter.
            String jsonTmp = "{\"flutter_view_mode\":{\"immerse\":" + immerse + "}," + " \"params\":{\"tab\":\"file\", \"dir_path\":\"" + dirName + "\"}}";
            WebWindowParams params = new WebWindowParams();
            params.tabId = "https://www.cloud-drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params="
                    + UrlCodec.encode(jsonTmp);
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
        if (presenter.window != null) {
            String url = presenter.window.getCurrentWebUrl();
            String title = presenter.window.getCurrentWebTitle();
            String enterFrom = presenter.window.getEnterFrom();
            String selectCount = String.valueOf(presenter.selectCount);
            // Adds the upload duration to the export time; for example, an upload of 1200 plus an
            // export time of 800 is reported as 2000.
            String outputTime = String.valueOf(uploadTime + presenter.outputDuration);
            String fileSize = String.valueOf(presenter.fileSize);
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url);
            statMap.put("title", title);
            statMap.put("enter_from", enterFrom);
            statMap.put("select_count", selectCount);
            statMap.put("output_duration", outputTime);
            statMap.put("file_size", fileSize);
            statMap.put("button_name", buttonName);
            StatAgent.onClick(PictureMenuReporter.PIC_PICK_SUCCESS_CLICK, statMap);
        }
        return reserved;
    }

    public static void openCloudFile(PicPickUpPresenter presenter, Boolean accept) {
        // Nothing opens when the permission is refused; otherwise the record's fid is appended to
        // one of two preview addresses, chosen by OfficeConfigFactory.isCloudPreviewEnabled.
        if (accept.booleanValue()) {
            String fid = presenter.uploadRecord.getMetaInfoItem("fid");
            WebWindowParams params = new WebWindowParams();
            if (OfficeConfigFactory.isCloudPreviewEnabled()) {
                params.tabId = CloudDriveConfig.getOfficePreviewUrl() 
                + "&fid=" + fid 
                + "&file_source=UPLOAD"  
                + "&entry=evmeza"  
                + "&unpf=1"  
                + "#/";  
            } else {
                params.tabId = "https://h5.office-preview.example/blm/office-preview-62/index"
                + "?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt"
                + "&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7C"
                + "OPT%3ABACK_BTN_STYLE%400%7C"
                + "OPT%3AW_PAGE_REFRESH%400%7C"
                + "OPT%3ASAREA%400%7C"
                + "OPT%3AIMMERSIVE%401%7C"
                + "OPT%3AKEEP_SCREEN_ON%401%7C"
                + "OPT%3AS_BAR_MODE%400%7C"
                + "OPT%3Aqk_long_clk%400"
                + "&fid=";
                // The fixed base above ends in "&fid=", so the fid is appended here, followed by
                // the same source, entry and unpf parameters and the "#/" fragment used on the
                // other branch.
                params.tabId = params.tabId + fid 
                + "&file_source=UPLOAD"
                + "&entry=evmeza"
                + "&unpf=1"
                + "#/";
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
        
    }

    private void uploadPdf() {
        // A cancel before the export finishes stops the upload here; the start time is taken just
        // before the call so the measured duration covers only the upload.
        if (this.cancelled) {
            return;
        }
        final long startTimestamp = System.currentTimeMillis();
        String uploadPath = this.getTmpSaveDir() + File.separator + this.pdfFileName;
        ULog.i("PicPickUpWPresenter", "imagesToPdf upload start");
        UploadManager.getInstance().upload(new String[]{uploadPath},
                (code, msg, record, errCode) -> PicPickUpPresenter.onUploadResult(this, startTimestamp, code, msg, record, errCode));
    }

    public static void onUploadResult(PicPickUpPresenter picPickUpPresenter, long startTimestamp, int code, String msg, FileUploadRecord uploadRecord, int errCode) {
        ULog.i("PicPickUpWPresenter", "imagesToPdf upload result");
        // A cancelled flow returns before any upload time is recorded, so exportStat holds no
        // duration for it.
        if (picPickUpPresenter.cancelled) {
            return;
        }
        long duration = System.currentTimeMillis() - startTimestamp;
        picPickUpPresenter.exportStat.setUploadTime(duration);
        // Code 0 is success and code 1 is failure; any other code records only the upload time and
        // shows no dialog.
        if (code == 0) {
            ULog.i("PicPickUpWPresenter", "imagesToPdf upload success:" + duration);
            picPickUpPresenter.uploadRecord = uploadRecord;
            if (picPickUpPresenter.loadingDialog != null && picPickUpPresenter.loadingDialog.isShowing()) {
                picPickUpPresenter.loadingDialog.dismissWithNotify(false);
            }
            // When a success dialog is already showing, no new dialog or exposure stat appears,
            // but the folder is still deleted and the stat still committed.
            if (picPickUpPresenter.successDialog == null || !picPickUpPresenter.successDialog.isShowing()) {
                final long finalDuration = duration;
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable(){

                    @Override
                    public void run() {
                        PicPickUpPresenter.showSuccessDialog(picPickUpPresenter, finalDuration);
                    }
                });
                if (picPickUpPresenter.window != null) {
                    String url = picPickUpPresenter.window.getCurrentWebUrl();
                    String title = picPickUpPresenter.window.getCurrentWebTitle();
                    String enterFrom = picPickUpPresenter.window.getEnterFrom();
                    String selectCount = String.valueOf(picPickUpPresenter.selectCount);
                    String outputTime = String.valueOf(duration + picPickUpPresenter.outputDuration);
                    String fileSize = String.valueOf(picPickUpPresenter.fileSize);
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("url", url);
                    statMap.put("title", title);
                    statMap.put("enter_from", enterFrom);
                    statMap.put("select_count", selectCount);
                    statMap.put("output_duration", outputTime);
                    statMap.put("file_size", fileSize);
                    StatAgent.onExposure(PictureMenuReporter.PIC_PICK_SUCCESS_SHOW, statMap);
                }
            }
            // The folder is deleted only here; after a failed upload the PDF stays in place, so a
            // retry can send the same file.
            FileUtils.delete(picPickUpPresenter.getTmpSaveDir());
            picPickUpPresenter.exportStat.commit("uploadSuccess");
        } else if (code == 1) {
            ULog.i("PicPickUpWPresenter", "imagesToPdf upload failure:" + errCode);
            picPickUpPresenter.exportStat.setErrorMessage("upload failure:" + errCode);
            // A failure with error -10001 shows its dialog after a 1000 ms delay; every other
            // failure is posted with no delay.
            boolean isLimit = errCode == -10001;
            final int finalErrorCode = errCode;
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable(){

                @Override
                public void run() {
                    picPickUpPresenter.showExportFailure(finalErrorCode);
                }
            }, isLimit ? 1000L : 0L);
        }
    }

    /**
     * 将对应的图片列表导出为pdf文件,允许选取大于分辨率的图片;此接口将进行完整的导出、上传、成功失败提示等流程
     */
    public void exportImagesToPdf(Context context, final WebViewWrapper webViewWrapper, final List<PickImage> images, final boolean largeImages) {
        ULog.i("PicPickUpWPresenter", "imagesToPdf");
        // Stats are sent only when both the list and the window exist. total_count is the size of
        // every selected image, while select_count is the size of the list being exported.
        if (images != null && this.window != null) {
            String url = this.window.getCurrentWebUrl();
            String title = this.window.getCurrentWebTitle();
            String enterFrom = this.window.getEnterFrom();
            String listCount = String.valueOf(this.selectedImages.size());
            String selectCount = String.valueOf(images.size());
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url);
            statMap.put("title", title);
            statMap.put("enter_from", enterFrom);
            statMap.put("total_count", listCount);
            statMap.put("select_count", selectCount);
            StatAgent.onClick(PictureMenuReporter.PIC_PICK_EXPORT_CLICK, statMap);
            this.exportStat.setTitle(this.window.getCurrentWebTitle());
            this.exportStat.setUrl(this.window.getCurrentWebUrl());
            this.exportStat.setEnterFrom(this.window.getEnterFrom());
            this.exportStat.setTotalCount(String.valueOf(this.selectedImages.size()));
            this.exportStat.setSelectCount(String.valueOf(images.size()));
        }
        // A user who is not logged in sees the login window, whose confirm action runs the same
        // conversion with the same arguments once login completes.
        if (AccountManager.getInstance().isLogin()) {
            ULog.i("PicPickUpWPresenter", "imagesToPdf isLogin");
            this.convertImagesToPdf(webViewWrapper, images, largeImages);
        } else {
            ULog.i("PicPickUpWPresenter", "imagesToPdf is not Login");
            AccountPageConfig config = new AccountPageConfig();
            config.setNeedsLogin(false);
            config.setAccountDefine(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.WEBVIEW_TOOL_PIC_COMBINE, AccountDefine.BindSource.WEBVIEW_TOOL_PIC_COMBINE));
            config.setSubTitle("2");
            config.setOnConfirm(() -> this.convertImagesToPdf(webViewWrapper, images, largeImages));
            config.setReserved(false);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
        }
    }

    private void convertImagesToPdf(WebViewWrapper webViewWrapper, List<PickImage> images, boolean largeImages) {
        // A null web view or list returns quietly with no dialog, while an empty list shows a
        // toast and starts no export.
        if (webViewWrapper == null || images == null) {
            return;
        }
        ArrayList<String> imagesPath = new ArrayList<String>();
        for (PickImage item : images) {
            imagesPath.add(item.getPath());
        }
        if (imagesPath.isEmpty()) {
            ULog.i("PicPickUpWPresenter", "imagesToPdf select none");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_pick_up_image_select_none), 0);
            return;
        }
        // The loading dialog is requested before the file name is built, so it appears even though
        // the export has not started yet.
        this.startPdfExport(false);
        ULog.i("PicPickUpWPresenter", "imagesToPdf inner");
        // The web page title is used first, and the host of the page URL when the title is empty.
        // The name is cut to 50 characters, and a null name becomes empty. Slashes and backslashes
        // turn into underscores so the name stays inside the temporary folder; for example, the
        // title "a/b" becomes "a_b", followed by the fixed suffix, a formatted timestamp and
        // ".pdf".
        String fileName = this.window.getCurrentWebTitle();
        if (TextUtils.isEmpty(fileName) && this.window.getCurrentWebUrl() != null) {
            fileName = URLUtil.getHost(this.window.getCurrentWebUrl());
        }
        if (fileName != null && fileName.length() > 50) {
            fileName = fileName.substring(0, 50);
        }
        if (fileName == null) {
            fileName = "";
        }
        fileName = fileName.replace('/', '_').replace('\\', '_');
        String pdfTitle = fileName + "_\u56fe\u7247\u5408\u5e76\u63d0\u53d6";
        this.pdfFileName = pdfTitle + DateUtil.format(System.currentTimeMillis()) + ".pdf";
        // The request lists the paths from the images argument, while the data source gets the
        // presenter's own list chosen by largeImages.
        PicturesPDFRequest request = new PicturesPDFRequest().setSaveDir(this.getTmpSaveDir()).setSaveFileTitle(this.pdfFileName).enableAutoRotate(true).setPageSizeType(1).setPadding(0.0f, 0.0f, 0.0f, 0.0f).setImageFilePath(imagesPath);
        ImagePdfDataSource dataSource = new ImagePdfDataSource(webViewWrapper, this.getImageList(largeImages));
        ImagePdfTask task = new ImagePdfTask(dataSource);
        task.setImageLoader(new AlgRecommendationRequest(webViewWrapper));
        // The task reports to onExportResult, and the export start time is marked right after the
        // task is started.
        task.start(request, result -> this.onExportResult(result));
        this.exportStat.markExportStart();
    }

    private void onExportResult(PicturesPDFResult result) {
        // On code 0 the export time and the size in kilobytes are stored before uploadPdf reads
        // the file. Any other code shows the failure dialog with -1000 unless the flow was
        // cancelled. The result's extra data is recorded on both paths.
        int code = result.getCode();
        if (code == 0) {
            this.outputDuration = result.getTotalTime();
            this.fileSize = result.getFileSize() / 1024L;
            ULog.i("PicPickUpWPresenter", "imagesToPdf export success time\uff1a" + this.outputDuration + "|fileSize:" + this.fileSize);
            this.uploadPdf();
            this.exportStat.setExportTime(this.outputDuration);
            this.exportStat.setFileSize(this.fileSize);
        } else {
            String msg = result.getMessage() == null ? "" : result.getMessage();
            ULog.i("PicPickUpWPresenter", "imagesToPdf export failure\uff1a" + msg);
            if (!this.cancelled) {
                this.showExportFailure(-1000);
            }
            this.exportStat.setErrorMessage(result.getMessage());
        }
        this.exportStat.setExtra(result.getExtra());
    }

    public void clearAll() {
        // With no window this does nothing; otherwise it releases the window, pops the top window
        // and empties both image lists.
        if (this.window == null) {
            return;
        }
        this.window.release();
        this.windowManager.popWindow(true);
        this.selectedImages.clear();
        this.largeImages.clear();
    }

}
