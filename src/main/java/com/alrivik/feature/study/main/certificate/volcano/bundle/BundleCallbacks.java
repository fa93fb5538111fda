package com.alrivik.feature.study.main.certificate.volcano.bundle;

/** The callbacks of the beauty engine's library bundle. */
public final class BundleCallbacks {

    private BundleCallbacks() {
    }

    /** Hears how loading the bundle went. */
    public interface LoadCallback {
        void onSuccess();

        void onFail(int errorCode, String errMsg);
    }
}
