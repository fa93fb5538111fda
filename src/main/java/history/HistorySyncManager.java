package history;

import android.content.Context;

import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import historysetting.HistorySyncSetting;
import syncguide.SyncSettingGuide;

/**
 * The bookmark/history page's sync and browsing state: it starts the history cloud sync, offers
 * the history sync guide when sync is off, and follows how the user moves through the page — the
 * tab last scrolled (bookmarks or history) and the deepest row
 * reached — for the page's statistics.
 */
public final class HistorySyncManager {

    private static final HistorySyncManager INSTANCE = new HistorySyncManager();

    private volatile int maxIndex;
    private volatile boolean bookmarkTab;

    private HistorySyncManager() {
    }

    public static HistorySyncManager getInstance() {
        return INSTANCE;
    }

    /** Starts a history sync when sync is on; the running flag holds until the sync finishes. */
    public void startSync() {
        HistorySyncSetting.getInstance().startRestore(false);
    }

    /**
     * On the history tab: when the user has history but syncs none of it, offers the history
     * sync guide.
     */
    public void showSyncMenuOrDialog(Context context, HistoryWindow historyWindow, int historyCount) {
        if (context == null || historyWindow == null || historyCount <= 0) {
            return;
        }
        if (HistorySyncSetting.getInstance().isSyncOn()) {
            return;
        }
        SyncSettingGuide.getInstance().showGuide(SyncSettingType.HISTORY);
    }

    /** The bookmark list scrolled; {@code positionKey} names its page and sort. */
    public void updateScrollPosition(String positionKey) {
        bookmarkTab = true;
    }

    /** The history list came to rest with {@code position} as its last visible row. */
    public void onScrollIdle(int position) {
        bookmarkTab = false;
        if (position > maxIndex) {
            maxIndex = position;
        }
    }

    /** Whether the user is on the bookmark tab (the one last scrolled). */
    public boolean isBookmarkTab() {
        return bookmarkTab;
    }

    /** The deepest history row reached since the page opened; 0 when none. */
    public int getMaxIndex() {
        return maxIndex;
    }

    /** The page closed and its deepest row was reported: the next opening counts anew. */
    public void statMaxIndex() {
        maxIndex = 0;
    }
}
