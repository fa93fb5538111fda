/*
 * Stand-in for the web engine SDK's JsResult (com.uc.webview.export), which no public registry
 * serves. It mirrors android.webkit.JsResult: the answer to a JavaScript dialog.
 */
package com.uc.webview.export;

public class JsResult {
    public interface ResultReceiver {
        void onJsResultComplete(JsResult result);
    }

    private final ResultReceiver mReceiver;
    private boolean mResult;

    public JsResult(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    public final void cancel() {
        mResult = false;
        wakeUp();
    }

    public final void confirm() {
        mResult = true;
        wakeUp();
    }

    public final boolean getResult() {
        return mResult;
    }

    private void wakeUp() {
        if (mReceiver != null) {
            mReceiver.onJsResultComplete(this);
        }
    }
}
