/*
 * Callback that receives a parsed URI result and forwards it, together with the stored handler and
 * extra string, to IntentHandler.onUriParsed on the UI thread.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class UriResultCallback implements ExternalUriParser.Callback {

    public final IntentHandler handler;
    public final String extra;

    public UriResultCallback(IntentHandler handler, String extra) {
        this.handler = handler;
        this.extra = extra;
    }

    @Override
    public final void onResult(String result) {
        IntentHandler intentHandler = this.handler;
        String extra = this.extra;
        // getClass acts as a null check, so a null handler fails on the calling thread before
        // anything is posted.
        intentHandler.getClass();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> IntentHandler.onUriParsed(intentHandler, result, extra));
    }
}
