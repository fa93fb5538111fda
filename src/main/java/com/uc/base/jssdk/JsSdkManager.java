package com.uc.base.jssdk;

/**
 * Creates JS contexts and sends them events, through {@link JsSdkBridge}.
 */
public class JsSdkManager {
    private static final JsSdkManager sInstance = new JsSdkManager();

    public static JsSdkManager getInstance() {
        return sInstance;
    }

    /** Registers target (a page or an app worker) as a new JS context. */
    public JsSdkContext createContext(Object target, boolean isWorker) {
        return JsSdkBridge.getInstance().createContext(target, isWorker);
    }

    public void dispatchEvent(String event, Object data) {
        JsSdkBridge.getInstance().dispatchEvent(event, data);
    }
}
