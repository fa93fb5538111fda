/*
 * Takes the URL that ExternalUriParser resolves in the single-file send flow and posts the next
 * step to the UI thread: a file-not-exist toast when the URL is null or empty, else
 * shareSingleFileAgain with that URL and the saved source.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * URL parser callback used by the single-file send flow.
 */
public final class SingleFileUrlCallback implements ExternalUriParser.Callback {

    public final String source;

    public SingleFileUrlCallback(String source) {
        this.source = source;
    }

    @Override
    public final void onResult(String url) {
        // TextUtils.isEmpty treats null and the empty string alike.
        if (TextUtils.isEmpty(url)) {
            ThreadManager.post(ThreadManager.THREAD_UI, new FileNotExistToastTask());
        } else {
            ULog.d("TorneVoManager", "sendSingleFile parser url=" + url);
            String source = this.source;
            Runnable task = () -> TorneVoManager.shareSingleFileAgain(url, source);
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }
}
