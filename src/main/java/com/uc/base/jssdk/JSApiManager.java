package com.uc.base.jssdk;

/**
 * Event sending and API auth for native handlers, through {@link JsSdkBridge}.
 */
public class JSApiManager {
    private static final JSApiManager sInstance = new JSApiManager();

    public static JSApiManager getInstance() {
        return sInstance;
    }

    public void sendEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }

    public boolean checkAuth(String api, String caller, String signature) {
        return JsSdkBridge.getInstance().checkAuth(api, caller, signature);
    }
}
