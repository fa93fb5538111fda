package app.navigation.lottie;

import android.text.TextUtils;

import com.airbnb.lottie.LottieCompositionFactory;

import java.io.File;
import java.io.FileInputStream;

import logging.Logger2;

/**
 * Loads a navigation Lottie file into Lottie's composition cache (keyed by its path) off the UI
 * thread, so the navigation item that shows it later does not parse it while drawing.
 */
class LottiePreloadTask implements Runnable {
    private final String lottieFileName;

    LottiePreloadTask(String lottieFileName) {
        this.lottieFileName = lottieFileName;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(lottieFileName) || !new File(lottieFileName).isFile()) {
            return;
        }
        try {
            LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(lottieFileName), lottieFileName);
        } catch (Exception e) {
            Logger2.error("NaviLottieManager", e);
        }
    }
}
