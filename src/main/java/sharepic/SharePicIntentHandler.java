/*
 * Turns a VIEW, SEND or SEND_MULTIPLE intent carrying shared images into one of six scan actions,
 * chosen by the "alias" extra. isSharePicAction tells whether the alias is supported. handleIntent
 * collects URIs, then hands process a task through ThreadManager.execute. process resolves the
 * URIs to file paths, drops inaccessible ones, enforces the image limit and dispatches to
 * HandlerFactory. Along the way, params gathers the dim_1 to dim_9 and error_msg fields that both
 * stages share and that go with every BackupDevice report for one request id.
 */
package sharepic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import bitmap.BitmapLoader;
import app.camera.viewmodel.PaperScanViewModel;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SharePicIntentHandler {
    /**
     * The six aliases isSharePicAction accepts. They match HandlerFactory's cases one for one; a
     * new alias needs a case there too, or it falls to FailingScanHandler.
     */
    private static final List<String> SUPPORTED_ACTIONS = new ArrayList<>();

    static {
        SUPPORTED_ACTIONS.add("share_pic_action_scan_edit");
        SUPPORTED_ACTIONS.add("share_pic_action_scan_eraser");
        SUPPORTED_ACTIONS.add("share_pic_action_scan_word");
        SUPPORTED_ACTIONS.add("share_pic_action_scan_paper");
        SUPPORTED_ACTIONS.add("share_pic_action_scan_pdf");
        SUPPORTED_ACTIONS.add("share_pic_action_scan_pictureword");
    }

    private Intent intent;
    private Bundle extras;
    /**
     * Report fields written first by handleIntent and later by the process task. Reusing an
     * instance for a second intent would carry over fields such as error_msg.
     */
    private Map<String, String> params = new HashMap<>();

    public SharePicIntentHandler(Intent intent, Bundle bundle, String pageName) {
        this.intent = intent;
        this.extras = bundle;
        // dim_1 is the page name and dim_2 the raw intent action; calling intent.getAction() here
        // means a null intent throws in the constructor.
        params.put("dim_1", pageName);
        params.put("dim_2", intent.getAction());
    }

    public boolean isSharePicAction() {
        if (extras == null) {
            return false;
        }
        // A missing alias and an empty one both read as "" and return false.
        String action = extras.getString("alias", "");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return SUPPORTED_ACTIONS.contains(action);
    }

    public void handleIntent() {
        // A fresh 32-character hex id (a UUID with its dashes removed) links the start, event and
        // result reports for this intent.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        if (intent == null) {
            return;
        }
        // Unlike isSharePicAction, this does not check the alias against SUPPORTED_ACTIONS; an
        // unsupported alias later reaches FailingScanHandler.
        String action = extras.getString("alias", "");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        params.put("dim_3", action);
        // The start is marked before the intent action is checked, so an invalid action still gets
        // a start mark and a failed event.
        BackupDevice.markShareStart(requestId);
        WelleVex2WidgetManager.onIntentReceived(extras, intent);
        List<Uri> uris = new ArrayList<>();
        String intentAction = intent.getAction();
        // VIEW and SEND yield at most one URI; SEND_MULTIPLE yields zero or more.
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            uris.add(intent.getData());
        } else if (Intent.ACTION_SEND.equals(intentAction)) {
            uris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intentAction)) {
            List<Uri> temp = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (temp != null && !temp.isEmpty()) {
                uris.addAll(temp);
            }
        } else {
            // An unsupported intent action is reported as a failure at once, and process never
            // runs.
            params.put("error_msg", "Invalid action: " + intentAction);
            report(requestId, false);
            return;
        }
        // remove(Object) drops the first null, which covers VIEW with no data or SEND with no
        // EXTRA_STREAM. dim_4 then counts what is left; for example, a SEND without a stream gives
        // 0.
        uris.remove(null);
        params.put("dim_4", String.valueOf(uris.size()));
        // The task captures uris, requestId and action. An empty uris list still runs process,
        // which then reports the empty-path failure.
        ThreadManager.execute(() -> process(uris, requestId, action));
    }

    private void process(List<Uri> uriList, String requestId, String action) {
        ExternalUriParser uriParser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
        List<String> filePaths = new ArrayList<>();
        StringBuilder uriBuilder = new StringBuilder();
        // A URI whose path resolves empty is skipped but still listed in dim_6, so dim_6 can name
        // more URIs than dim_7 has paths. Both lists end with a trailing comma, as in "a,b,".
        for (Uri uri : uriList) {
            String path = uriParser.getFilePath(uri);
            if (!TextUtils.isEmpty(path)) {
                filePaths.add(path);
            }
            uriBuilder.append(uri.toString()).append(",");
        }
        params.put("dim_6", uriBuilder.toString());
        if (filePaths.isEmpty()) {
            params.put("error_msg", "Invalid filePaths" + " is empty:");
            report(requestId, false);
            return;
        }
        // dim_5 is set only when at least one path resolved, and it holds the URI count, not the
        // path count.
        params.put("dim_5", String.valueOf(uriList.size()));
        StringBuilder pathBuilder = new StringBuilder();
        for (String p : filePaths) {
            pathBuilder.append(p).append(",");
        }
        params.put("dim_7", pathBuilder.toString());
        // Success is reported and marked here, before the accessibility and count checks, so a
        // later toast-and-return still counts as a successful share.
        report(requestId, true);
        BackupDevice.markShareSuccess(requestId);
        List<String> invalidPaths = new ArrayList<>();
        for (String it : filePaths) {
            if (!BitmapLoader.isAccessible(it)) {
                invalidPaths.add(it);
            }
        }
        // Inaccessible paths are removed, so the handler can receive an empty list. dim_8 is "1"
        // only when nothing was removed.
        filePaths.removeAll(invalidPaths);
        params.put("dim_9", TextUtils.join(",", invalidPaths));
        boolean valid = invalidPaths.isEmpty();
        params.put("dim_8", valid ? "1" : "0");
        int maxImageCount = PaperScanViewModel.loadMaxImageCount();
        // The limit applies after filtering. With a maximum of 9, ten accessible paths show the
        // formatted toast and return with no handler call and no result report.
        if (filePaths.size() > maxImageCount) {
            ToastManager.getInstance().showCommonToast(
                    String.format(Locale.ENGLISH,
                            ResourceUtil.getString(R.string.SharePicIntentActionHelper_6ea1ea38),
                            maxImageCount), 1);
            return;
        }

        // The handler runs inside the process task. Its result goes to reportShareResult together
        // with all params, and to the widget callback together with dim_5.
        ActionResult result = HandlerFactory.create(action).handle(filePaths);
        BackupDevice.reportShareResult(requestId, result, params);
        String dim5 = params.get("dim_5");
        WelleVex2WidgetManager.onShareResult(extras, intent, dim5, result);
    }

    private void report(String requestId, boolean success) {
        BackupDevice.reportShareEvent(requestId, success, params);
    }

    public static class HandlerFactory {
        /**
         * Builds a new handler on every call; any alias outside the six cases gets
         * FailingScanHandler, whose code is -1.
         */
        static ScanHandler create(String action) {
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
                    return new FailingScanHandler();
            }
        }
    }
}
