/*
 * Receives the path that ExternalUriParser resolves for an intent. It posts an OpenHtmlFileTask
 * with that path and the same intent to the UI thread, so the opening runs there whatever thread
 * delivers the result.
 */
package com.alrivik.main;

import android.content.Intent;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class IntentUriResultCallback implements ExternalUriParser.ResultCallback {
    public final Intent intent;

    public IntentUriResultCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onResult(String str) {
        ThreadManager.post(ThreadManager.THREAD_UI, new OpenHtmlFileTask(str, this.intent));
    }
}
