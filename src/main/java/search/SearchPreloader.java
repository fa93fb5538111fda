package search;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageManager;

/**
 * Loads ahead what the search page needs first, so it opens at once: the browsing history
 * records that its suggestions are matched against. The load is asked for a little after the
 * first window is up, so it does not compete with the first frame; it happens once per process.
 */
public final class SearchPreloader {

    private static final long PRELOAD_DELAY_MS = 3000L;
    private static boolean sRequested;

    private SearchPreloader() {
    }

    public static synchronized void preload() {
        if (sRequested) {
            return;
        }
        sRequested = true;
        ThreadManager.postDelayed(ThreadManager.THREAD_UI,
                () -> MessageManager.getInstance().sendMessage(MessageDef.MSG_PRELOAD_HISTORY_RECORD),
                PRELOAD_DELAY_MS);
    }
}
