package cloudhistory;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cloud-drive videos played in this run, by file id, with the position each one stopped at.
 * The server keeps the lasting record (VelteFenTimeTask reports the play time).
 */
public final class CloudHistoryManager {

    private static final CloudHistoryManager INSTANCE = new CloudHistoryManager();

    private final Map<String, CloudHistoryItem> items = new LinkedHashMap<>();

    private CloudHistoryManager() {
    }

    public static CloudHistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized CloudHistoryItem getItem(String videoId) {
        return videoId == null ? null : items.get(videoId);
    }

    /** Adds the item, or replaces the one of the same file id. */
    public synchronized void addItem(CloudHistoryItem item) {
        if (item == null || item.videoId == null) {
            return;
        }
        items.remove(item.videoId);
        items.put(item.videoId, item);
    }

    /**
     * Moves a known file to the given position and episode; an empty title keeps the old one.
     * Unknown files are left alone (addItem brings them in).
     */
    public synchronized void updateProgress(String videoId, String title, int progressMs, int index) {
        CloudHistoryItem item = getItem(videoId);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            item.title = title;
        }
        item.progressMs = progressMs;
        item.index = index;
        item.updateTime = System.currentTimeMillis();
    }

    /** Drops every item (they belong to the account that was logged in). */
    public synchronized void clear() {
        items.clear();
    }
}
