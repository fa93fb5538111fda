package com.uc.base.jssdk;

/**
 * Sends an event to the page of one web view through {@link JsSdkBridge}; the share flow uses it to let a page take over a click.
 */
public class BindProgressDialog {
    private static final BindProgressDialog sInstance = new BindProgressDialog();

    public static BindProgressDialog getInstance() {
        return sInstance;
    }

    public boolean dispatchEvent(int webViewId, String event, Object data) {
        return JsSdkBridge.getInstance().dispatchEvent(webViewId, event, data);
    }
}
