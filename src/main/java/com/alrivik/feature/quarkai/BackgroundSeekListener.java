package com.alrivik.feature.quarkai;

/** Run off the main thread when the input panel opens: logs that it was shown. */
public final class BackgroundSeekListener implements Runnable {
    @Override
    public void run() {
        QuarkAiLogger.logInputShown();
    }
}
