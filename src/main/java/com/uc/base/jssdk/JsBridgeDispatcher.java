package com.uc.base.jssdk;

/**
 * Sends native events to the JS contexts of one dispatch type through {@link JsSdkBridge}.
 */
public class JsBridgeDispatcher {
    private static final JsBridgeDispatcher sInstance = new JsBridgeDispatcher();

    public static JsBridgeDispatcher getInstance() {
        return sInstance;
    }

    public void dispatchEvent(DispatchType type, String event, Object data) {
        JsSdkBridge.getInstance().dispatch(type, event, data);
    }
}
