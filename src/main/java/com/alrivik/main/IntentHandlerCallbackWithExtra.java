/*
 * Holds a handler, an intent action and intent data, and on a parser result posts
 * IntentHandler.onUriParsed with the result and the action to the UI thread.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class IntentHandlerCallbackWithExtra implements ExternalUriParser.Callback {
    public final IntentHandler handler;
    public final String intentAction;
    public final String intentData;

    public IntentHandlerCallbackWithExtra(IntentHandler handler, String intentAction, String intentData) {
        this.handler = handler;
        this.intentAction = intentAction;
        this.intentData = intentData;
    }

    @Override
    public final void onResult(String result) {
        IntentHandler handler = this.handler;
        String action = this.intentAction;
        String data = this.intentData;
        // The call runs on THREAD_UI, whichever thread onResult itself is called on.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> IntentHandler.onUriParsed(handler, result, action));
    }
}
