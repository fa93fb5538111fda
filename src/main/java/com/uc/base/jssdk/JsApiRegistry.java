package com.uc.base.jssdk;

/** Registers JS API providers by method name; the providers live in {@link JsSdkBridge}. */
public class JsApiRegistry {
    private static final JsApiRegistry sInstance = new JsApiRegistry();

    public static JsApiRegistry getInstance() {
        return sInstance;
    }

    public void register(String[] methods, Object provider) {
        JsSdkBridge.getInstance().register(methods, provider);
    }
}
