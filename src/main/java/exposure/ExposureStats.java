package exposure;

import logging.AiLog;

/**
 * Exposure of the search suggestion list: the typed input, the shown suggestions and the cloud
 * template rows shown for a query. Log only: the tree names no stat event for these.
 */
public final class ExposureStats {
    private static final String TAG = "ExposureStats";

    private ExposureStats() {
    }

    /** New input text in the search bar. */
    public static void onInput(String input) {
        AiLog.debug(TAG, "onInput: " + input);
    }

    /** The suggestions of keyword came into view. */
    public static void onSuggestShown(String keyword) {
        AiLog.debug(TAG, "onSuggestShown: " + keyword);
    }

    /** A cloud template row of the given type was shown for query. */
    public static void statTemplateShow(String query, String templateType) {
        AiLog.debug(TAG, "statTemplateShow: query=" + query + ", type=" + templateType);
    }
}
