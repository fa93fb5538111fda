package historyrepo;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.search.model.InputHistoryToolData;
import com.ucweb.common.util.thread.ThreadManager;

import history.task.HistoryDates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The history search's data: the browsing history (loaded from HistoryDataManager and grouped by
 * how many days ago each page was visited), and the AI tools whose history can be shown on its own.
 * The tree gives no data source for the tools, so the tool list and each tool's history start
 * empty.
 */
public final class HistoryRepository {

    /** Gets the grouped history once it is loaded or grouped (on the main thread). */
    public interface LoadListener {
        void onLoaded(HistoryGroupResult<HistoryItem> result);
    }

    /**
     * Items split into groups by days ago (0 = today, 1 = yesterday ...), kept in
     * {@link HistoryDates#mDates} as the history lists' group headers read them. Items are added in
     * their display order: an item with the same days-ago value as the last one joins its group,
     * any other starts a new group.
     */
    public static class HistoryGroupResult<T> extends HistoryDates {
        private final List<List<T>> groups = new ArrayList<>();
        private T lastItem;
        /** For a result loaded page by page: where the next page starts; 0 while unknown. */
        public long timestamp;

        public void addItem(T item, int daysAgo) {
            int last = mDates.size() - 1;
            if (last < 0 || groups.size() != mDates.size() || mDates.get(last) != daysAgo) {
                mDates.add(daysAgo);
                groups.add(new ArrayList<>());
                last = groups.size() - 1;
            }
            groups.get(last).add(item);
            lastItem = item;
        }

        /** How many days ago the items of the group were visited. */
        @Override
        public int getDate(int index) {
            return index >= 0 && index < mDates.size() ? mDates.get(index) : 0;
        }

        /** The item added last, or null while the result is empty. */
        public T getLastItem() {
            return lastItem;
        }

        public boolean isEmpty() {
            return groups.isEmpty();
        }

        public int getGroupCount() {
            return groups.size();
        }

        public List<T> getHistoryByGroup(int group) {
            return group >= 0 && group < groups.size() ? groups.get(group) : new ArrayList<>();
        }

        public int getItemCount() {
            int count = 0;
            for (List<T> g : groups) {
                count += g.size();
            }
            return count;
        }
    }

    private static final class Holder {
        private static final HistoryRepository INSTANCE = new HistoryRepository();
    }

    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<InputHistoryToolData> tools = new ArrayList<>();
    private final Map<String, List<HistoryItem>> toolHistory = new HashMap<>();
    private volatile List<HistoryItem> allHistory = new ArrayList<>();

    private HistoryRepository() {
    }

    public static HistoryRepository getInstance() {
        return Holder.INSTANCE;
    }

    public void addLoadListener(LoadListener listener) {
        if (listener != null && !loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    /** Loads the history, groups it and hands the result to every load listener. */
    public void loadHistory() {
        HistoryDataManager.getInstance().queryHistory(items -> {
            List<HistoryItem> loaded = items != null ? new ArrayList<>(items) : new ArrayList<>();
            allHistory = loaded;
            HistoryGroupResult<HistoryItem> result = group(new ArrayList<>(loaded));
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                for (LoadListener listener : loadListeners) {
                    listener.onLoaded(result);
                }
            });
        });
    }

    /** The history as last loaded (empty before the first load). */
    public List<HistoryItem> getAllHistory() {
        return new ArrayList<>(allHistory);
    }

    /** The tools that have history of their own. */
    public List<InputHistoryToolData> getTools() {
        return new ArrayList<>(tools);
    }

    /** The history of one tool; empty for a tool with none. */
    public List<HistoryItem> getHistoryByTool(String toolId) {
        List<HistoryItem> items = toolHistory.get(toolId);
        return items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    /** Groups the items by days ago, newest first, and answers on the main thread. */
    public void groupHistory(List<HistoryItem> items, LoadListener callback) {
        List<HistoryItem> copy = items != null ? new ArrayList<>(items) : new ArrayList<>();
        ThreadManager.execute(() -> {
            HistoryGroupResult<HistoryItem> result = group(copy);
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onLoaded(result));
            }
        });
    }

    /** Drops the listeners and the loaded history (the history page is closed). */
    public void release() {
        loadListeners.clear();
        allHistory = new ArrayList<>();
    }

    private static HistoryGroupResult<HistoryItem> group(List<HistoryItem> items) {
        // Start of today: a visit at or after it is in group 0, one 10 hours before it in group 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        Collections.sort(items, new HistoryTimeComparator());
        HistoryGroupResult<HistoryItem> result = new HistoryGroupResult<>();
        for (HistoryItem item : items) {
            if (item == null) {
                continue;
            }
            double days = (double) (today - item.getVisitTime()) / (24 * 60 * 60 * 1000);
            result.addItem(item, days <= 0 ? 0 : (int) days + 1);
        }
        return result;
    }
}
