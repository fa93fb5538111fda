package gh2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the recent video playbacks of this run, newest first, for the player's
 * negative-experience (buffering) check; at most {@link #MAX_RECORDS} are kept.
 */
public final class PlayHistoryManager {
    public static final int MAX_RECORDS = 50;

    private static final PlayHistoryManager INSTANCE = new PlayHistoryManager();

    private final LinkedList<PlayHistoryRecord> records = new LinkedList<>();

    private PlayHistoryManager() {
    }

    public static PlayHistoryManager getInstance() {
        return INSTANCE;
    }

    /** Adds a playback at the front; the oldest goes once the list is full. */
    public synchronized void addRecord(PlayHistoryRecord record) {
        if (record == null) {
            return;
        }
        records.addFirst(record);
        while (records.size() > MAX_RECORDS) {
            records.removeLast();
        }
    }

    /** A copy of the playbacks, newest first. */
    public synchronized List<PlayHistoryRecord> getHistoryList() {
        return new ArrayList<>(records);
    }

    public synchronized void clear() {
        records.clear();
    }
}
