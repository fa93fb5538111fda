/*
 * Takes the URL that ExternalUriParser resolves in the browser-file flow and posts the next step
 * to the UI thread: a file-not-exist toast when the URL is null or empty, else a share of that URL
 * with the saved source.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * URL parser callback used by the browser-file flow.
 */
public final class BrowserFileUrlCallback implements ExternalUriParser.Callback {

    public final String source;

    public BrowserFileUrlCallback(String source) {
        this.source = source;
    }

    @Override
    public final void onResult(String url) {
        // TextUtils.isEmpty is true for both null and the empty string.
        if (TextUtils.isEmpty(url)) {
            ThreadManager.post(ThreadManager.THREAD_UI, new FileNotExistToastTask());
        } else {
            ULog.d("TorneVoManager", "handleBrowserFile parser url=" + url);
            String source = this.source;
            Runnable task = () -> TorneVoManager.shareSingleFile(url, source);
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }
}
