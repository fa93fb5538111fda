/*
 * Stand-in for the web engine SDK's JsPromptResult (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.JsPromptResult: a JsResult that also carries the
 * text the user typed.
 */
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private String mStringResult;

    public JsPromptResult(ResultReceiver receiver) {
        super(receiver);
    }

    public void confirm(String result) {
        mStringResult = result;
        confirm();
    }

    public String getStringResult() {
        return mStringResult;
    }
}
