/*
 * Handles the parse result for a single shared file: an empty or null string posts a
 * file-not-found toast task, and a URL is logged and posted in a task that carries it.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class SingleFileUriResultHandler implements ExternalUriParser.ResultCallback {
    @Override
    public final void onResult(String str) {
        if (TextUtils.isEmpty(str)) {
            // Both outcomes are posted to thread 2, and nothing runs on the caller's thread after
            // the log line.
            ThreadManager.post(2, new FileNotFoundToastRunnableCopy());
            return;
        }
        ULog.d("TorneVoManager", "sendSingleFile parser url=" + str);
        ThreadManager.post(2, new OpenTorneVoRunnable(str));
    }
}
