package suggest;

import logging.AiLog;

/**
 * Notes the queries whose cloud suggestions came back. Log only: the tree reads no record back.
 */
public final class SuggestQueryRecorder {

    private SuggestQueryRecorder() {
    }

    public static void record(String query) {
        AiLog.debug("SuggestQueryRecorder", "suggestions served for: " + query);
    }
}
