/*
 * Routes the string returned by an external URI parse to the UI thread: an empty or null result
 * posts one task, and a non-empty URL is logged and posted inside a second task.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class BrowserUrlResultHandler implements ExternalUriParser.ResultCallback {
    @Override
    public final void onResult(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so either goes down the empty-result
        // path.
        if (TextUtils.isEmpty(str)) {
            ThreadManager.post(ThreadManager.THREAD_UI, new EmptyUrlSendTask());
            return;
        }
        ULog.d("TorneVoManager", "handleBrowserFile parser url=" + str);
        ThreadManager.post(ThreadManager.THREAD_UI, new BrowserUrlSendTask(str));
    }
}
