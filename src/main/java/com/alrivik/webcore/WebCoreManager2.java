package com.alrivik.webcore;

/**
 * Access to the one web core manager under the name some callers use; it is {@link WebCoreManager}.
 */
public final class WebCoreManager2 {

    private WebCoreManager2() {
    }

    public static WebCoreManager getInstance() {
        return WebCoreManager.getInstance();
    }
}
