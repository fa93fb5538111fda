package com.alrivik.feature.homepage.operation.ainavilottie;

import com.uc.sdk.ulog.ULog;

/** The log of the home navigation's Lottie icon packs (download, unzip, local paths). */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    public static void log(String tag, String message) {
        ULog.i(tag, message);
    }
}
