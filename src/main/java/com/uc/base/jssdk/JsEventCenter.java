/*
 * Three interchangeable entry points; each forwards the event and payload unchanged to
 * JsSdkBridge.dispatchEvent, which posts to every registered context.
 */
package com.uc.base.jssdk;

/**
 * Sends native events to the JS contexts through {@link JsSdkBridge}.
 */
public class JsEventCenter {
    private static final JsEventCenter sInstance = new JsEventCenter();

    public static JsEventCenter getInstance() {
        return sInstance;
    }

    public void dispatchEvent(String event, Object data) {
        // The bridge drops a null event; null data is posted as is.
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }

    public void sendEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }

    public void dispatch(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }
}
