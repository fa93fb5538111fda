package cleanstate;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cleanerui.CleanerItemGroup;

/**
 * The cleaner's scan results as the scanners report them, per category (0 media, 1 junk) and scan
 * type: the total size and count found, whether that scan has finished, and the newest items shown
 * as its preview.
 */
public final class StatManager {

    /** One scan type's result. */
    public static final class ScanResult {
        public final long size;
        public final long count;
        public final boolean finished;

        ScanResult(long size, long count, boolean finished) {
            this.size = size;
            this.count = count;
            this.finished = finished;
        }
    }

    private static final StatManager INSTANCE = new StatManager();

    private final SparseArray<SparseArray<ScanResult>> results = new SparseArray<>();
    private final SparseArray<SparseArray<List<CleanerItemGroup>>> previews = new SparseArray<>();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    private static <T> SparseArray<T> of(SparseArray<SparseArray<T>> map, int category) {
        SparseArray<T> byType = map.get(category);
        if (byType == null) {
            byType = new SparseArray<>();
            map.put(category, byType);
        }
        return byType;
    }

    /** The result of one scan type; a later report replaces an earlier one. */
    public synchronized void updateResult(int category, int type, long size, long count, boolean finished) {
        of(results, category).put(type, new ScanResult(size, count, finished));
    }

    /** Same as {@link #updateResult}. */
    public void setScanResult(int category, int type, long size, long count, boolean finished) {
        updateResult(category, type, size, count, finished);
    }

    /** The preview items of one scan type (a copy is kept). */
    public synchronized void updatePreviewList(int category, int type, List<CleanerItemGroup> items) {
        of(previews, category).put(type, items != null ? new ArrayList<>(items) : new ArrayList<>());
    }

    /** Same as {@link #updatePreviewList}. */
    public void setTopItems(int category, int type, List<CleanerItemGroup> items) {
        updatePreviewList(category, type, items);
    }

    /** The last result of the scan type, or null when none was reported. */
    public synchronized ScanResult getResult(int category, int type) {
        SparseArray<ScanResult> byType = results.get(category);
        return byType != null ? byType.get(type) : null;
    }

    /** The preview items of the scan type; empty when none were reported. */
    public synchronized List<CleanerItemGroup> getPreviewList(int category, int type) {
        SparseArray<List<CleanerItemGroup>> byType = previews.get(category);
        List<CleanerItemGroup> items = byType != null ? byType.get(type) : null;
        return items != null ? Collections.unmodifiableList(items) : Collections.emptyList();
    }
}
