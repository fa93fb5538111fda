package novel;

import logging.NovelLogger;

/**
 * The log of the web novel entries (a bookmark or history item opened as a novel): each line goes
 * to the novel logger under the tag "WebNovel".
 */
public final class NovelLog {

    private static final String TAG = "WebNovel";

    private NovelLog() {
    }

    public static void log(String msg) {
        NovelLogger.log(TAG, msg);
    }
}
