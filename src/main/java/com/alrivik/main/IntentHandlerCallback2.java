/*
 * Takes the result from ExternalUriParser and hands it to IntentHandler.onUriParsed on the UI
 * thread, together with the handler and intent message captured at construction.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class IntentHandlerCallback2 implements ExternalUriParser.Callback {
    public final IntentHandler handler;
    public final String intentMessage;

    public IntentHandlerCallback2(IntentHandler handler, String intentMessage) {
        this.handler = handler;
        this.intentMessage = intentMessage;
    }

    @Override
    public final void onResult(String result) {
        IntentHandler handler = this.handler;
        String message = this.intentMessage;
        // The fields are copied into locals for the lambda, and the post moves the call to
        // THREAD_UI whatever thread the parser calls back on.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> IntentHandler.onUriParsed(handler, result, message));
    }
}
