package com.alrivik.ui.toast;

/** The animated icons a toast can show; each is a Lottie folder of the assets. */
public enum ToastLottie {
    BLINK("lottie/toast/blink"),
    HAPPY("lottie/toast/happy"),
    FROWN("lottie/toast/frown"),
    LOADING("lottie/toast/loading"),
    PLUGIN_LOADING("lottie/toast/plugin_loading");

    private final String mLottiePath;

    ToastLottie(String lottiePath) {
        mLottiePath = lottiePath;
    }

    /** The asset folder holding the animation's "data.json" and "images". */
    public String getLottiePath() {
        return mLottiePath;
    }
}
