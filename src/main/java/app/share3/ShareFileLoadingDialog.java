/*
 * Drives a dialog that tracks saving a web page as a file and then downloading it. show() creates
 * a fresh request id and tells the page through a JS event. A ShareFileTask passed in through
 * setTask moves the dialog through updateStatus. "start" builds a loading view, "failed" builds a
 * failure view, and "succeeded" starts a QuarkDownloader task. That download task's state changes
 * arrive in onDownloadStateChange, which shows either the failure view or a completed view. The
 * request id is compared with each task's id so that results meant for an earlier showing are
 * ignored. Each view is rebuilt from scratch with removeAllViews. Button clicks come back through
 * DialogClickHandler into onButtonClick, which maps them to actions, notifies the page and logs
 * stats.
 */
package app.share3;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.webview.WebViewIdHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.SharePlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.DimenUtil;

import org.json.JSONObject;

import app.camera.contract.StatEvent;
import app.camera.contract.TrackParamsBuilder;

import app.downloader.DownloadTask2;

import app.share6.ShareFileTask;
import app.share6.ShareParams;

import app.cache.CacheConfig;

import mediatype.MediaTypeUtil;

import messagebus.MessageBus;

import viewid.IdGenerator;

public class ShareFileLoadingDialog extends BaseProDialog {

    /**
     * Ids for this dialog's own buttons, drawn once when the class loads. onButtonClick tells
     * clicks apart by comparing against these values and ProDialog3.BUTTON_ID_CANCEL.
     */
    private static final int CANCEL_BUTTON_ID = IdGenerator.nextId();
    private static final int RETRY_BUTTON_ID = IdGenerator.nextId();
    private static final int CATALOG_BUTTON_ID = IdGenerator.nextId();
    private static final int OPEN_FILE_BUTTON_ID = IdGenerator.nextId();
    /**
     * Used only to look up the current web view id for page events.
     */
    private final WindowManager2 windowManager;

    /**
     * Last status given to updateStatus, or "failed" after a failed download; reported as the
     * status stat param.
     */
    private String status;

    /**
     * Latest task from setTask. Its id, url, file name and entry drive the download, and its url
     * is reported in failure stats; it may be null.
     */
    private ShareFileTask task;

    /**
     * Reset each time the loading view is built, so after a retry the service time is measured
     * from the retry.
     */
    private long loadingStartTime;

    private long downloadStartTime;

    /**
     * Set to convert_failed when the task fails and to down_failed when the download fails.
     */
    private String errorCode;

    /**
     * Created only by showLoadingView. While it is null, the succeeded branch returns without
     * downloading.
     */
    private TextView statusText;

    /**
     * A new UUID on each show(). It is sent as task_id in page events, and only a task with this
     * same id can change the dialog.
     */
    private String requestId;

    /**
     * Empty until setFileType is called. It is compared with the WORD and PDF platform names to
     * choose the title, the file suffix and the completed image.
     */
    private String fileType = "";

    private ShareParams shareData;

    /**
     * Touching outside does not cancel, so the dialog is closed through its buttons or close icon,
     * and each of those paths reaches onButtonClick.
     */
    public ShareFileLoadingDialog(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setDialogBgColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        setCanceledOnTouchOutside(false);
        setOnClickListener(new DialogClickHandler(this));
    }

    /**
     * Builds the loading view: a looping animation, a status text, a tips text, a 36dp spacer and
     * a cancel button. It also logs a panel exposure; it is reached from the start status and from
     * the retry button.
     */
    private void showLoadingView() {
        loadingStartTime = System.currentTimeMillis();
        // Clearing all rows first lets this run again on retry without stacking views.
        removeAllViews();
        addNewRow().addTitleWithCloseIcon(getDialogTitle());
        LottieAnimationViewEx loadingView = new LottieAnimationViewEx(getContext());
        loadingView.setAnimation("lottie/share/loading/data.json");
        loadingView.setImageAssetsFolder("lottie/share/loading/images");
        // The animation loops until the view is replaced by the failed or completed view.
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        loadingView.requestPlay();

        int loadingSize = DimenUtil.dpToPx(36);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(loadingSize, loadingSize);
        layoutParams.gravity = Gravity.CENTER;
        addRowWithTopMargin(DimenUtil.dpToPx(53)).addView(loadingView, layoutParams);

        statusText = new TextView(getContext());
        statusText.setText(ResourceUtil.getString(R.string.evmeza_saving));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        statusText.getPaint().setFakeBoldText(true);

        statusText.setGravity(Gravity.CENTER);
        addThemeChangeableWidget(statusText, "share_file_dialog_title");
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.CENTER;
        addRowWithTopMargin(DimenUtil.dpToPx(15)).addView(statusText, statusParams);

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        textView.setText(ResourceUtil.getString(R.string.evmeza_saving_tips));
        textView.setPadding(DimenUtil.dpToPx(30), 0, DimenUtil.dpToPx(30), 0);
        textView.setGravity(Gravity.CENTER);
        addThemeChangeableWidget(textView, "share_file_dialog_tips");
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.CENTER;
        addRowWithTopMargin(DimenUtil.dpToPx(10)).addView(textView, textLayoutParams);
        View view = new View(getContext());
        addNewRow().addView(view,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , DimenUtil.dpToPx(36)));

        // A text-less cancel button whose id onButtonClick treats like the dialog's built-in
        // cancel.
        DialogButton button = createButton(NO_TEXT, CANCEL_BUTTON_ID);
        addNewRow().addView(button,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));

        Map<String, String> params = buildStatParams();
        StatAgent.onExposure(ShareStatistics.savePanelShowStat, params);
    }

    /**
     * Extends getExtras with save_type and status. A title is added only when shareData is set;
     * otherwise the map is returned without it.
     */
    private Map<String, String> buildStatParams() {
        Map<String, String> params = getExtras();
        params.put("save_type", fileType);
        params.put("status", status);
        if (shareData == null) return params;
        params.put("title", shareData.title);
        return params;
    }

    /**
     * Only a type equal to the PDF platform name is upper-cased. Other types are appended as they
     * are, so an empty fileType gives the bare prefix.
     */
    private String getDialogTitle() {
        if (TextUtils.equals(SharePlatform.PDF.getName(), fileType)) {
            return "网页另存为" + fileType.toUpperCase();
        }
        return "网页另存为" + fileType;
    }

    /**
     * Only "start", "failed" and "succeeded" change the view; any other value is just stored.
     * Because a switch on a String dereferences it, a null status throws NullPointerException.
     */
    public void updateStatus(String status) {
        this.status = status;
        switch (status) {
            case "start":
                showLoadingView();
                notifyWebFileShareEvent(fileType, "start", requestId);
                break;
            case "failed":
                errorCode = "convert_failed";
                showSaveFailedView();
                break;
            case "succeeded": {
                // Success is acted on only for the current task, and only when its id matches this
                // showing's requestId.
                if (task == null) return;
                if (!TextUtils.equals(requestId, task.getTaskId())) {
                    return;
                }
                String url = task.getUrl();
                String name = task.getFileName();
                String entry = task.getEntry();
                // Without the loading view's status text nothing is downloaded, and the dialog
                // stays as it is.
                if (statusText == null) return;
                ULog.i("ShareFileLoadingDialog",
                        "download file by url  state change, downloadUrl = " + url + "  ,fileName = " + name + ",status=");
                // An empty url leaves the loading view showing with no download started.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                statusText.setText(ResourceUtil.getString(R.string.evmeza_downloading));
                String pathName = CacheConfig.getDownloadCacheDir();
                String extension = MediaTypeUtil.getFileExtension(name);
                String mimeType = MediaTypeUtil.getMimeType(extension);
                String suffix;
                // Example: name "report" with the Word type becomes "report.docx", while
                // "report.pdf" keeps its name whatever the type. Types other than Word and PDF add
                // nothing.
                if (TextUtils.equals(SharePlatform.WORD.getName(), fileType)) {
                    suffix = ".docx";
                } else if (TextUtils.equals(SharePlatform.PDF.getName(), fileType)) {
                    suffix = ".pdf";
                } else {
                    suffix = "";
                }
                // A missing name is replaced by a fixed prefix plus the current time in
                // milliseconds, so names are unique per millisecond.
                if (TextUtils.isEmpty(name)) {
                    name = "分享文件" + System.currentTimeMillis();
                }
                // The suffix is only added to names that have no extension yet
                String fileName = name.indexOf(".") == -1 ? name + suffix : name;
                downloadStartTime = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap<>();
                params.put("entry", entry);
                // Conversion time as seen by the dialog. For example, a loading view built at 1000
                // ms and success at 4500 ms gives 3500.
                long serviceDuration = downloadStartTime - loadingStartTime;
                DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
                builder.setUrl(url);
                builder.setFileName(fileName);
                builder.setMimeType(mimeType);
                builder.setExtras(params);
                DownloadTaskParams taskParams = builder.build();
                DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(taskParams);
                // The listener captures this call's url, cache dir, file name and service time and
                // forwards each state change to the static handler.
                downloadTask.setStateListener(
                        (downloadTask2, status2, soFar, total) ->
                                onDownloadStateChange(ShareFileLoadingDialog.this, url, pathName,
                                        fileName, serviceDuration, downloadTask2, status2, soFar, total)
                );
                downloadTask.reset();
                break;
            }
        }
    }

    /**
     * Sends QKEVT_OnFileShareEventStatusChange to the current web view, with event_name set to the
     * file type plus status and task_id. When no web view id is found (-1), nothing is sent. JSON
     * and send errors are swallowed so the dialog flow goes on.
     */
    private void notifyWebFileShareEvent(String fileType, String status, String requestId) {
        int webViewId = WebViewIdHelper.getWebViewId(windowManager);
        if (webViewId == -1) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("event_name", fileType);
            data.put("status", status);
            data.put("task_id", requestId);
            ULog.i("ShareFileLoadingDialog",
                    "is notified web to handle  file share event, name = QKEVT_OnFileShareEventStatusChange");
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnFileShareEventStatusChange", data);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the failure view, with a warning icon, a failed text, a 75dp spacer and a retry
     * button. It logs a panel exposure and a remote-export-fail event with the error code, the url
     * (empty when there is no task) and the file type.
     */
    private void showSaveFailedView() {
        removeAllViews();
        addNewRow().addTitleWithCloseIcon(getDialogTitle());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("share_save_warning.png"));
        int iconSize = DimenUtil.dpToPx(36);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                iconSize,
                iconSize);
        imageViewParams.gravity = Gravity.CENTER;
        addRowWithTopMargin(DimenUtil.dpToPx(70)).addView(imageView, imageViewParams);
        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.evmeza_save_failed));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));

        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        addThemeChangeableWidget(textView, "share_file_dialog_title");
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER;
        addRowWithTopMargin(DimenUtil.dpToPx(10)).addView(textView, textViewParams);
        View view = new View(getContext());
        addNewRow().addView(view,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPx(75)));
        addNewRow().addView(createButton(ResourceUtil.getString(R.string.webshare_retry), RETRY_BUTTON_ID),
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        Map<String, String> params = buildStatParams();
        StatAgent.onExposure(ShareStatistics.savePanelShowStat, params);
        String url = task == null ? "" : task.getUrl();
        String errorCode = this.errorCode;
        String fileType = this.fileType;
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("error_code", errorCode);
        params1.put("download_url", url);
        params1.put("file_type", fileType);
        StatAgent.onCustomEvent(19999,
                ShareStatistics.remoteExportFailStat, params1);
    }

    /**
     * Every title row in this dialog uses this fixed close icon and its paired resource key.
     */
    @Override
    public ProDialog3 addTitleWithCloseIcon(CharSequence title) {
        return addTitleWithCloseIcon(title, "common_dialog_close.png", "icon_black");
    }

    /**
     * Every button gets share_file_dialog_btn_bg for both of its colors. The open-file button
     * overrides these after creation.
     */
    @Override
    protected DialogButton createButton(CharSequence text, int buttonId) {
        DialogButton btn = super.createButton(text, buttonId);
        int res = ResourceUtil.getColor("share_file_dialog_btn_bg");
        btn.setBackgroundColors(res, res);
        return btn;
    }

    /**
     * Adds a full-width, centered, wrap-height row pushed down by the given top margin in pixels.
     */
    public DialogCommandTarget addRowWithTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return addNewRow(Gravity.CENTER, params);
    }

    @Override
    public void show() {
        requestId = UUID.randomUUID().toString();
        notifyWebFileShareEvent(fileType, "start", requestId);
        super.show();
    }

    private Map<String, String> getExtras() {
        // Keys in shareData.params are added after click_src, so a click_src key there overrides
        // shareData.source.
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("share");
        Map<String, String> params = builder.getParams();
        // Without shareData only the builder's base params are returned; the params map may also
        // be null and is then skipped.
        if (shareData == null) return params;
        params.put("click_src", shareData.source);
        Map<String, String> map = shareData.params;
        if (map == null) return params;
        params.putAll(map);
        return params;
    }

    public void setShareData(ShareParams shareData) {
        this.shareData = shareData;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The task is stored even when the ids differ, but only a matching id pushes its status into
     * updateStatus. Before show(), requestId is null, so only a task whose id is also null would
     * match.
     */
    public void setTask(ShareFileTask task) {
        this.task = task;
        if (task == null) return;
        if (!TextUtils.equals(requestId, task.getTaskId())) return;
        updateStatus(task.getStatus());
    }

    /**
     * Static handler for every download state change. Retry is turned off on each callback.
     * Statuses other than the two handled ones are only logged.
     */
    public static void onDownloadStateChange(ShareFileLoadingDialog dialog, String downloadUrl, String pathName, String fileName, long serviceDuration, DownloadTask2 downloadTask2, int status, long soFarBytes, long totalBytes) {
        downloadTask2.setRetryEnabled(false);
        ULog.i("ShareFileLoadingDialog",
                "download file by url  state change, downloadUrl = " + downloadUrl + " ," +
                        "pathName = " + pathName + " ," +
                        "fileName = " + fileName + "," +
                        "" + "status=" + status);
        // -1: download failed, -3: download completed
        if (status == -1) {
            dialog.errorCode = "down_failed";
            dialog.status = "failed";
            dialog.showSaveFailedView();
        } else if (status == -3) {

            // Total time is download plus service time; for example, 2000 ms of download after
            // 3500 ms of service gives a total_duration of 5500.
            long downloadDuration = System.currentTimeMillis() - dialog.downloadStartTime;
            StatEvent statEvent = ShareStatistics.shareClickStat;
            HashMap<String, String> params = new HashMap<>();
            params.put("service_duration", String.valueOf(serviceDuration));
            params.put("download_duration", String.valueOf(downloadDuration));
            params.put("total_duration", String.valueOf(downloadDuration + serviceDuration));
            StatAgent.onCustomEvent(19999,
                    ShareStatistics.remoteExportPerfStat, params);
            dialog.removeAllViews();
            dialog.addNewRow().addTitleWithCloseIcon(dialog.getDialogTitle());
            ImageView imageView = new ImageView(dialog.getContext());
            // The Word type gets the Word image; every other type, including PDF and empty, gets
            // the PDF image.
            boolean isWord = TextUtils.equals(dialog.fileType, SharePlatform.WORD.getName());
            imageView.setImageDrawable(ResourceUtil.getDrawable(isWord ?
                    "word_save_diagram.png" : "pdf_save_diagram.png"));
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(152));
            imageViewParams.rightMargin = DimenUtil.dpToPx(30);
            imageViewParams.leftMargin = DimenUtil.dpToPx(30);
            dialog.addRowWithTopMargin(DimenUtil.dpToPx(14)).addView(imageView, imageViewParams);
            TextView textView = new TextView(dialog.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
            textView.setPadding(DimenUtil.dpToPx(30), 0, DimenUtil.dpToPx(30), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setText(ResourceUtil.getString(R.string.evmeza_saved_tips));
            dialog.addThemeChangeableWidget(textView, "share_file_dialog_tips");
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.addRowWithTopMargin(DimenUtil.dpToPx(15)).addView(textView, textViewParams);
            View view = new View(dialog.getContext());
            dialog.addNewRow().addView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DimenUtil.dpToPx(36)));
            DialogButton button1 = dialog.createButton(ResourceUtil.getString(R.string.evmeza_goto_category), CATALOG_BUTTON_ID);
            DialogButton button2 = dialog.createButton(ResourceUtil.getString(R.string.evmeza_open_file), OPEN_FILE_BUTTON_ID);
            // The open-file button is set apart with its own text color and background, replacing
            // the color that createButton gave it.
            button2.setTextColor(ResourceUtil.getColor("open_file_txt"));
            int id = ResourceUtil.getColor("share_file_dialog_open_file_btn_bg");
            button2.setBackgroundColors(id, id);
            // Both buttons share one row. Their first two margin arguments are swapped (20,4 and
            // 4,20 dp) and their last two are shared.
            dialog.addNewRow().addView(button1, dialog.getButtonLayoutParams(DimenUtil.dpToPx(20),
                    DimenUtil.dpToPx(4), DimenUtil.dpToPx(14), DimenUtil.dpToPx(22))).addView(button2,
                    dialog.getButtonLayoutParams(DimenUtil.dpToPx(4),
                            DimenUtil.dpToPx(20), DimenUtil.dpToPx(14), DimenUtil.dpToPx(22)));
            Map<String, String> params1 = dialog.buildStatParams();
            StatAgent.onExposure(ShareStatistics.savePanelShowStat, params1);
        }
    }

    /**
     * Cancel, from either id, notifies the page and dismisses. Retry rebuilds the loading view and
     * notifies the page under the same requestId; this method itself starts no new task. Catalog
     * opens the download view and dismisses without a page event. Open-file sends the page a
     * "preview" event and dismisses. Unknown ids leave action empty, but a click stat is still
     * logged with an empty btn.
     */
    public static boolean onButtonClick(ShareFileLoadingDialog dialog, ProDialog3 proDialog, int buttonId, Object param) {
        String action = "";
        if (buttonId == CANCEL_BUTTON_ID || buttonId == ProDialog3.BUTTON_ID_CANCEL) {
            action = "cancel";
            dialog.notifyWebFileShareEvent(dialog.fileType, action, dialog.requestId);
            dialog.dismiss();
        } else if (buttonId == RETRY_BUTTON_ID) {
            action = "retry";
            dialog.showLoadingView();
            dialog.notifyWebFileShareEvent(dialog.fileType, action, dialog.requestId);
        } else if (buttonId == CATALOG_BUTTON_ID) {
            action = "catalog";
            MessageBus.getInstance().post(MessageDef.SHOW_DOWNLOAD);
            dialog.dismiss();
        } else if (buttonId == OPEN_FILE_BUTTON_ID) {
            action = "check";
            dialog.notifyWebFileShareEvent(dialog.fileType, "preview", dialog.requestId);
            dialog.dismiss();
        }
        Map<String, String> params = dialog.getExtras();
        params.put("btn", action);
        StatAgent.onClick(ShareStatistics.savePanelClickStat, params);
        return true;
    }
}
