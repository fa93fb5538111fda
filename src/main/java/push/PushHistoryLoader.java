package push;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push history of the history window, grouped by day. The window drops what is kept
 * when it leaves the screen.
 */
public class PushHistoryLoader {

    private static final PushHistoryLoader INSTANCE = new PushHistoryLoader();

    private volatile PushHistoryData data;

    public static PushHistoryLoader getInstance() {
        return INSTANCE;
    }

    /** The push history kept by the last load, or null. */
    public PushHistoryData getData() {
        return data;
    }

    public void setData(PushHistoryData data) {
        this.data = data;
    }

    /** Drops the kept push history. */
    public void release() {
        data = null;
    }

    /** Push history entries grouped by day (yyyyMMdd), in the order the days were added. */
    public static class PushHistoryData<T> {
        private final List<Integer> dates = new ArrayList<>();
        private final List<List<T>> groups = new ArrayList<>();
        private int count;

        /** Adds entry to the group of day, opening the group when the day is new. */
        public void add(int day, T entry) {
            int index = dates.indexOf(day);
            if (index < 0) {
                dates.add(day);
                groups.add(new ArrayList<>());
                index = dates.size() - 1;
            }
            groups.get(index).add(entry);
            count++;
        }

        public int getCount() {
            return count;
        }

        public int getGroupCount() {
            return groups.size();
        }

        public int getDate(int group) {
            return dates.get(group);
        }

        public List<T> getGroup(int group) {
            return groups.get(group);
        }
    }
}
