package search.inputhistory;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import historydata.InputHistoryManager2;

/**
 * The search input history as its readers see it: entries queried through a filter, records added
 * for a searched text or URL, and listeners told when the entries change. The entries themselves
 * are kept by {@link InputHistoryManager2}.
 */
public final class InputHistoryManager {

    /** Picks the entries a query returns. */
    public interface HistoryFilter {
        boolean accept(HistoryItem item);
    }

    /** Told that the input history changed (an entry was added, or the account changed). */
    public interface DataChangeListener {
        void onDataChanged();
    }

    private static final InputHistoryManager INSTANCE = new InputHistoryManager();

    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    private InputHistoryManager() {
    }

    public static InputHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Up to limit entries, newest first, that the filter accepts (every entry when the filter is
     * null).
     */
    public ArrayList<HistoryItem> queryEntries(@Nullable HistoryFilter filter, int limit) {
        List<HistoryItem> entries = InputHistoryManager2.getInstance().queryEntries(filter, limit);
        return entries != null ? new ArrayList<>(entries) : new ArrayList<>();
    }

    /** Records a searched text or URL (url may be null); an empty text is ignored. */
    public void addRecord(String text, @Nullable String url) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        InputHistoryManager2.getInstance().addEntry(text, url, true, false, null, null);
        notifyDataChanged();
    }

    public void addListener(DataChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that the entries changed. */
    private void notifyDataChanged() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
