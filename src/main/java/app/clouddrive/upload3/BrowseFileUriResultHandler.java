/*
 * Receives the result of external URI parsing for browseFile. A null or empty result posts the
 * file-missing toast; otherwise the URL is logged and an uploadFromOtherApp call is posted with
 * it.
 */
package app.clouddrive.upload3;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

/** Handles the parsed external URI for browseFile. */
public final class BrowseFileUriResultHandler implements ExternalUriParser.ResultCallback {
    @Override
    public final void onResult(String url) {
        if (TextUtils.isEmpty(url)) {
            ThreadManager.post(2, new FileNotExistToastTask());
        } else {
            ULog.d("CloudDriveUploadHelper", "browseFile parser url=" + url);
            // Both branches post to ThreadManager target 2 rather than running inline.
            ThreadManager.post(2, () ->
                    CloudDriveUploadHelper.uploadFromOtherApp(url));
        }
    }
}
