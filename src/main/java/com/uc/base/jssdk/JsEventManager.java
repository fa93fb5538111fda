package com.uc.base.jssdk;

/**
 * Sends native events to the JS contexts through {@link JsSdkBridge}.
 */
public class JsEventManager {
    private static final JsEventManager sInstance = new JsEventManager();

    public static JsEventManager getInstance() {
        return sInstance;
    }

    public void dispatchEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }
}
