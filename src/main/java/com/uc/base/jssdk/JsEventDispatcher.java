/*
 * Two interchangeable entry points; both reach every registered context through
 * JsSdkBridge.dispatchEvent.
 */
package com.uc.base.jssdk;

/**
 * Sends native events to the JS contexts through {@link JsSdkBridge}.
 */
public class JsEventDispatcher {
    private static final JsEventDispatcher sInstance = new JsEventDispatcher();

    public static JsEventDispatcher getInstance() {
        return sInstance;
    }

    public void dispatchEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }

    /**
     * Same as dispatchEvent; the bridge ignores a null event.
     */
    public void fireEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }
}
