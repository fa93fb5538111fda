package com.alrivik.feature.quarkai;

/** Run off the main thread when the assistant entry becomes visible: logs its exposure. */
public final class ExportQueryCallback implements Runnable {
    @Override
    public void run() {
        QuarkAiLogger.logQuarkManEntryShown();
    }
}
