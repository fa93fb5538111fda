package app.bridge;

import app.log.AppLogger;
import app.model.HistoryRecorderApi;

public class HistoryRecorder implements HistoryRecorderApi {
    /**
     * Records the entry by passing the content straight to the app logger.
     */
    public void recordEntry(String content) {
        AppLogger.getInstance().log(content);
    }
}
