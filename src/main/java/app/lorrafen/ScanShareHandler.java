/*
 * Takes an image share intent, collects its URIs and resolves them to file paths, then either
 * converts the images to a document format or hands them to a scan tool, reporting parse and
 * handling stats along the way. canHandle gates on the alias extra. For a conversion alias with no
 * logged-in account, process opens the login window and stops, leaving a LoginCallbackAdapter in
 * the static pendingLoginCallback. Otherwise process gathers the URIs and passes them to
 * importImages through ThreadManager.execute. importImages filters paths through ImageSelector and
 * ends either in ImageConverter, with handleConvertResult as the callback, or in a
 * ProcessorFactory handler. The dims map is filled step by step and sent with every status and
 * result report.
 */
package app.lorrafen;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import appcontext.AppContextHolder;
import message.MessageCenter;
import sharepic.EraserScanHandler;
import sharepic.PaperScanHandler;
import sharepic.PdfScanHandler;
import sharepic.PictureWordHandler;
import sharepic.ScanDocumentHandler;
import sharepic.WordScanHandler;

/**
 * Handles images shared from other apps (VIEW / SEND / SEND_MULTIPLE) and
 * routes them by the "alias" extra either to a file conversion or to a scan tool.
 */
public class ScanShareHandler {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The six aliases that go to a scan tool. They are filled in the static block and match the
     * cases in ProcessorFactory.create one for one.
     */
    private static final List<String> scanActions = new ArrayList();
    /**
     * Stat dimensions for one share. The constructor sets dim_1 (given trace id) and dim_2
     * (action). Later steps set dim_3 alias, dim_4 URI count, dim_5 path count, dim_6 raw URIs,
     * dim_7 paths, dim_8 and dim_9 selection outcome, plus error_msg on failure.
     */
    private Map<String, String> dims = new HashMap();
    private Bundle extras;
    private Intent intent;
    /**
     * Static, so a later process call, even on another instance, can unregister the adapter left
     * by an earlier one.
     */
    private static TaoBaoTinyAppLoginObserver pendingLoginCallback;

    public static class ProcessorFactory {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Maps a scan alias to its handler. Any other string gives a FailingImageHandler, and a
         * null action throws NullPointerException from the string switch.
         */
        static ImageActionHandler create(String action) {
            ISurgeon __surgeon_dispatch;
            if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "1")) {
                switch (action) {
                    case "share_pic_action_scan_edit":
                        return new ScanDocumentHandler();
                    case "share_pic_action_scan_eraser":
                        return new EraserScanHandler();
                    case "share_pic_action_scan_word":
                        return new WordScanHandler();
                    case "share_pic_action_scan_paper":
                        return new PaperScanHandler();
                    case "share_pic_action_scan_pdf":
                        return new PdfScanHandler();
                    case "share_pic_action_scan_pictureword":
                        return new PictureWordHandler();
                    default:
                        return new FailingImageHandler();
                }
            } else {
                return (ImageActionHandler) __surgeon_dispatch.surgeon$dispatch("1", new Object[]{action});
            }
        }
    }

    /**
     * The traceId given here is kept only as dim_1. process generates a separate trace id for its
     * tracer and status calls.
     */
    public ScanShareHandler(Intent intent, Bundle extras, String traceId) {
        this.intent = intent;
        this.extras = extras;
        this.dims.put("dim_1", traceId);
        this.dims.put("dim_2", intent.getAction());
    }

    static {
        scanActions.add("share_pic_action_scan_edit");
        scanActions.add("share_pic_action_scan_eraser");
        scanActions.add("share_pic_action_scan_word");
        scanActions.add("share_pic_action_scan_paper");
        scanActions.add("share_pic_action_scan_pdf");
        scanActions.add("share_pic_action_scan_pictureword");
    }

    static TaoBaoTinyAppLoginObserver getPendingLoginCallback() {
        return pendingLoginCallback;
    }

    static void setPendingLoginCallback(TaoBaoTinyAppLoginObserver callback) {
        pendingLoginCallback = callback;
    }

    /**
     * Posts a ToastTask to ThreadManager queue 2 instead of showing it directly. importImages
     * calls this from inside the ThreadManager.execute task.
     */
    private void showToast(int resId) {
        ISurgeon __surgeon_dispatch;
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "5")) {
            ThreadManager.post(2, new ToastTask(resId));
        } else {
            __surgeon_dispatch.surgeon$dispatch("5", new Object[]{this, resId});
        }
    }

    /**
     * True only for a non-empty alias that is a scan action or that ShareActionTables maps to a
     * file type. A missing alias reads as the empty default and fails.
     */
    public boolean canHandle() {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "1")) {
            return ((Boolean) __surgeon_dispatch.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        } else if (this.extras == null) {
            return false;
        } else {
            String alias = this.extras.getString("alias", "");
            if (TextUtils.isEmpty(alias)) {
                return false;
            }
            return scanActions.contains(alias) || ShareActionTables.toFileType(alias) != null;
        }
    }

    /**
     * Reads alias from extras without the null check that canHandle makes, so extras must be
     * non-null whenever intent is set.
     */
    public void process() {
        ISurgeon __surgeon_dispatch;
        ISurgeon __surgeon_dispatch2;
        if (!InstrumentAPI.support(__surgeon_dispatch2 = $surgeonFlag, "3")) {
            // A random UUID with its dashes removed, giving 32 hex characters.
            String traceId = UUID.randomUUID().toString().replace("-", "");
            if (this.intent != null) {
                String alias = this.extras.getString("alias", "");
                if (!TextUtils.isEmpty(alias)) {
                    String fileType = ShareActionTables.toFileType(alias);
                    // Unregisters the adapter from any earlier share before either branch runs, so
                    // a repeated share does not leave the old listener attached.
                    PersonalLoginNotifier.removeListener(pendingLoginCallback);
                    pendingLoginCallback = null;
                    // Scan aliases (fileType null) skip the login check. A conversion alias
                    // proceeds only with a logged-in account; otherwise it falls through to the
                    // login branch below.
                    if (fileType == null || AccountManager.getInstance().isLoggedIn()) {
                        this.dims.put("dim_3", alias);
                        // The open-app stat is sent here, before any URI is checked, so it is
                        // recorded even when the share fails later.
                        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "6")) {
                            ShareTracer.finishParseIntent(traceId);
                            ScanStatReporter.reportOpenApp(this.extras, this.intent);
                        } else {
                            __surgeon_dispatch.surgeon$dispatch("6", new Object[]{this, traceId});
                        }
                        List<Uri> uris = new ArrayList();
                        String action = this.intent.getAction();
                        // VIEW carries one URI in its data, SEND one in the stream extra and
                        // SEND_MULTIPLE a list. Any other action ends with a failed parse report
                        // and no toast.
                        if ("android.intent.action.VIEW".equals(action)) {
                            uris.add(this.intent.getData());
                        } else if ("android.intent.action.SEND".equals(action)) {
                            uris.add((Uri) this.intent.getParcelableExtra("android.intent.extra.STREAM"));
                        } else if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
                            // A null or empty list leaves uris empty, which the clip-data fallback
                            // and the empty check below both handle.
                            List<Uri> streamUris = this.intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                            if (streamUris != null && !streamUris.isEmpty()) {
                                uris.addAll(streamUris);
                            }
                        } else {
                            this.dims.put("error_msg", "Invalid action: " + action);
                            reportStatus(traceId, false);
                            return;
                        }
                        // Fall back to the clip data when the stream extra held no URI
                        if (fileType != null
                                && ("android.intent.action.SEND".equals(action) || "android.intent.action.SEND_MULTIPLE".equals(action))
                                && (uris.isEmpty() || uris.size() == 1 && uris.get(0) == null)) {
                            ClipData clipData = this.intent.getClipData();
                            if (clipData != null) {
                                uris.clear();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    uris.add(clipData.getItemAt(i).getUri());
                                }
                            }
                        }
                        // Removes every null, whether from a missing stream or data URI or from
                        // clip items without a URI.
                        uris.removeAll(Collections.singleton(null));
                        if (uris.isEmpty()) {
                            this.dims.put("error_msg", "未收到图片 URI");
                            reportStatus(traceId, false);
                            // Only conversion aliases show the unsupported toast; scan aliases
                            // fail with just the stat report.
                            if (fileType != null) {
                                showToast(R.string.sk_external_image_import_unsupported);
                                return;
                            }
                            return;
                        }
                        this.dims.put("dim_4", String.valueOf(uris.size()));
                        // Path resolution and everything after it run in the task given to
                        // ThreadManager.execute. The lambda captures this handler, the URI list,
                        // the trace id, fileType and alias.
                        ThreadManager.execute(() -> importImages(this, uris, traceId, fileType, alias));
                        return;
                    }
                    // Conversion alias without login: the adapter is registered as the pending
                    // callback and MessageCenter is asked to open the login window. Nothing is
                    // imported on this call.
                    if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "2")) {
                        LoginCallbackAdapter loginCallback = new LoginCallbackAdapter(this);
                        pendingLoginCallback = loginCallback;
                        PersonalLoginNotifier.addListener(loginCallback);
                        LoginDialogParams params = new LoginDialogParams();
                        params.setAutoDismiss(false);
                        params.setLoginType("2");
                        params.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                                AccountDefine.EntryInfo.EXTERNAL_IMAGE_IMPORT, AccountDefine.SourceInfo.EXTERNAL_IMAGE_IMPORT));
                        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
                        return;
                    }
                    __surgeon_dispatch.surgeon$dispatch("2", new Object[]{this});
                }
            }
        } else {
            __surgeon_dispatch2.surgeon$dispatch("3", new Object[]{this});
        }
    }

    /**
     * Takes the image count from dim_5, which importImages sets before any result is reported.
     * That order must hold, or the count sent is null.
     */
    private void reportResult(String traceId, CameraResult result) {
        ISurgeon __surgeon_dispatch;
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "9")) {
            ShareTracer.reportHandleResult(traceId, result, this.dims);
            ScanStatReporter.reportImageCapture(this.extras, this.intent, this.dims.get("dim_5"), result);
            return;
        }
        __surgeon_dispatch.surgeon$dispatch("9", new Object[]{this, traceId, result});
    }

    /**
     * Sends the parse outcome with the current dims, including any error_msg set just before the
     * call.
     */
    private void reportStatus(String traceId, boolean parseSuccess) {
        ISurgeon __surgeon_dispatch;
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "7")) {
            ShareTracer.reportParseResult(traceId, parseSuccess, this.dims);
        } else {
            __surgeon_dispatch.surgeon$dispatch("7", new Object[]{this, traceId, parseSuccess});
        }
    }

    /**
     * list is the URI list built in process, already stripped of nulls and read as Uri.
     */
    public static void importImages(ScanShareHandler importer, List list, String traceId, String targetFormat, String action) {
        ISurgeon __surgeon_dispatch;
        ExternalUriParser uriParser = new ExternalUriParser((Activity) AppContextHolder.getTopActivity(), importer.intent);
        ArrayList<String> filePaths = new ArrayList<>();
        StringBuilder uriSummary = new StringBuilder();
        // Every URI goes into the summary, whether or not it resolves. Example: three URIs of
        // which one yields no path give three comma-terminated entries in dim_6 and a dim_5 of
        // "2".
        for (Uri uri : (List<Uri>) list) {
            String filePath = uriParser.getFilePath(uri);
            if (!TextUtils.isEmpty(filePath)) {
                filePaths.add(filePath);
            }
            uriSummary.append(uri.toString()).append(",");
        }
        importer.dims.put("dim_6", uriSummary.toString());
        // No resolvable path counts as a failed parse. As in process, only conversion aliases show
        // the toast.
        if (filePaths.isEmpty()) {
            importer.dims.put("error_msg", "图片路径为空或未完整解析");
            importer.reportStatus(traceId, false);
            if (targetFormat != null) {
                importer.showToast(R.string.sk_external_image_import_unsupported);
                return;
            }
            return;
        }
        importer.dims.put("dim_5", String.valueOf(filePaths.size()));
        StringBuilder pathSummary = new StringBuilder();
        for (String filePath : filePaths) {
            pathSummary.append(filePath).append(",");
        }
        importer.dims.put("dim_7", pathSummary.toString());
        // From here on the parse is reported as a success, even if ImageSelector then keeps no
        // path.
        importer.reportStatus(traceId, true);
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "8")) {
            ShareTracer.reportIntentHandled(traceId);
        } else {
            __surgeon_dispatch.surgeon$dispatch("8", new Object[]{importer, traceId});
        }
        // dim_9 lists the rejected paths joined by commas, and dim_8 is "1" only when none were
        // rejected.
        ImageSelector.Selection selection = ImageSelector.selectImages(filePaths);
        List<String> rejected = selection.getRejectedPaths();
        importer.dims.put("dim_9", TextUtils.join(",", rejected));
        importer.dims.put("dim_8", rejected.isEmpty() ? "1" : "0");
        // With nothing kept, result code -3 is reported and the unsupported toast is shown for
        // scan and conversion aliases alike.
        if (selection.getFilePaths().isEmpty()) {
            importer.reportResult(traceId, CameraResult.of(-3, "图片格式不支持"));
            importer.showToast(R.string.sk_external_image_import_unsupported);
            return;
        }
        // A truncated selection only posts a SelectionTruncatedTask to queue 2; the kept paths are
        // still processed.
        if (selection.getTruncated()) {
            ThreadManager.post(2, new SelectionTruncatedTask());
        }
        // A conversion is reported later through the ImageConverter callback. A scan handler
        // returns its result directly, so that result is reported here on the same thread.
        if (targetFormat != null) {
            ImageConverter.convertImages(selection.getFilePaths(), targetFormat,
                    result -> handleConvertResult(importer, traceId, result));
        } else {
            importer.reportResult(traceId, ProcessorFactory.create(action).handle(selection.getFilePaths()));
        }
    }

    /**
     * Reports every conversion result, then shows the convert-failed toast for any non-zero code.
     */
    public static void handleConvertResult(ScanShareHandler importer, String traceId, CameraResult result) {
        ISurgeon __surgeon_dispatch;
        importer.reportResult(traceId, result);
        if (result.getCode() != 0) {
            if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "4")) {
                importer.showToast(R.string.share_pic_image_convert_failed);
            } else {
                __surgeon_dispatch.surgeon$dispatch("4", new Object[]{importer});
            }
        }
    }
}
