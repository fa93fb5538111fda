/*
 * Sets up chat uploads on the first call; later calls return at once. It turns on debug logging
 * for dev releases and starts the upload and download managers. It then registers the business
 * handler and asks the service connector to register a session named by the business key followed
 * by the user key.
 */
package app.chatupload;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.config.ReleaseConfig;

import app.module2.ModuleRegistry;

import devtools.DebugLogger;

import uploadbiz.BizHandlerRegistry;

public class ChatUploadInitializer {
    private static final String TAG = "ChatUpload";
    private static final String biz = "chat_upload_biz";
    private static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any setup runs, so a later call does not retry setup that failed
        // partway.
        initialized = true;
        if (ReleaseConfig.isDevRelease()) {
            DebugLogger.init();
        }
        FileUploadManager.init(context);
        FileDownloadManager.init(context);
        BizHandlerRegistry.register(biz, ModuleRegistry.class);
        // For example, a user key "u1" gives the session name "chat_upload_bizu1".
        String str = biz + StatUtils.getUserKey(false);
        if (!TextUtils.isEmpty(str)) {
            ULog.d(TAG, "registerSession success");
            UploadServiceConnector.InstanceHolder.getInstance().connect(new RegisterSessionCallback(str));
            return;
        }
        ULog.d(TAG, "registerSession failed");
    }
}
