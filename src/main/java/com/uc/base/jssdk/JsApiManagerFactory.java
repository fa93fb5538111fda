package com.uc.base.jssdk;

/**
 * Makes the {@link JsApiManager} of a web view and hands messages from app workers on to the JS
 * contexts.
 */
public class JsApiManagerFactory {
    private static final JsApiManagerFactory sInstance = new JsApiManagerFactory();

    public static JsApiManagerFactory getInstance() {
        return sInstance;
    }

    public JsApiManager createJsApiManager(Object webView, int id) {
        return new JsApiManager(webView, id);
    }

    /** Sends a message named name (its payload may be null) to every JS context. */
    public void dispatchMessage(String name, Object message) {
        JsSdkBridge.getInstance().dispatchEvent(name, message);
    }
}
