package com.alrivik.feature.bookmarkhis.history.video;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import videohistory.VideoHistoryRecord;
import videosync.LocalSyncItem;

/**
 * Loads the video history for the history window off the main thread, grouped by day, and hands
 * the result to the window on the main thread.
 */
public class VideoHistoryLoader {
    private static final VideoHistoryLoader INSTANCE = new VideoHistoryLoader();

    /** Bumped by release and every new load, so a load that is no longer wanted is dropped. */
    private volatile int generation;
    private volatile List<VideoHistoryRecord> cache;

    public static VideoHistoryLoader getInstance() {
        return INSTANCE;
    }

    /** Video history grouped by local day, newest day and newest play first. */
    public static class VideoHistoryData {
        private final List<Integer> dates = new ArrayList<>();
        private final List<List<VideoHistoryRecord>> groups = new ArrayList<>();
        private int count;

        public VideoHistoryData(List<VideoHistoryRecord> records) {
            Map<Integer, List<VideoHistoryRecord>> byDay = new LinkedHashMap<>();
            if (records != null) {
                for (VideoHistoryRecord r : records) {
                    int day = dayKey(r.getTime());
                    List<VideoHistoryRecord> group = byDay.get(day);
                    if (group == null) {
                        group = new ArrayList<>();
                        byDay.put(day, group);
                    }
                    group.add(r);
                    count++;
                }
            }
            for (Map.Entry<Integer, List<VideoHistoryRecord>> e : byDay.entrySet()) {
                dates.add(e.getKey());
                groups.add(e.getValue());
            }
        }

        public int getCount() {
            return count;
        }

        public int getGroupCount() {
            return groups.size();
        }

        /** The day of a group as yyyyMMdd. */
        public int getDate(int group) {
            return dates.get(group);
        }

        public List<VideoHistoryRecord> getGroup(int group) {
            return groups.get(group);
        }

        /** All records in list order. */
        public List<VideoHistoryRecord> getAll() {
            List<VideoHistoryRecord> all = new ArrayList<>();
            for (List<VideoHistoryRecord> group : groups) {
                all.addAll(group);
            }
            return all;
        }
    }

    static int dayKey(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    /** The records of the last load; null before the first load or after release. */
    public List<VideoHistoryRecord> getHistoryList() {
        List<VideoHistoryRecord> list = cache;
        return list != null ? list : VideoHistoryManager.getInstance().getRecords();
    }

    /** Loads all video history and shows it in the window. */
    public void load(HistoryWindow window) {
        final int gen = ++generation;
        final WeakReference<HistoryWindow> ref = new WeakReference<>(window);
        ThreadManager.execute(() -> {
            List<VideoHistoryRecord> records = VideoHistoryManager.getInstance().getRecords();
            synchronized (this) {
                if (gen == generation) {
                    cache = records;
                }
            }
            final VideoHistoryData data = new VideoHistoryData(records);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                HistoryWindow w = ref.get();
                if (w != null && gen == generation) {
                    HistoryWindow.showVideoHistory(w, data);
                }
            });
        });
    }

    /** Loads the videos whose title or URL contains the keyword (case-insensitive) for the window. */
    public void search(HistoryWindow window, final String keyword) {
        final int gen = ++generation;
        final WeakReference<HistoryWindow> ref = new WeakReference<>(window);
        ThreadManager.execute(() -> {
            String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
            List<VideoHistoryRecord> found = new ArrayList<>();
            for (VideoHistoryRecord r : VideoHistoryManager.getInstance().getRecords()) {
                if (TextUtils.isEmpty(key) || contains(r.getTitle(), key) || contains(r.getPageUrl(), key)
                        || contains(r.getVideoUrl(), key)) {
                    found.add(r);
                }
            }
            final VideoHistoryData data = new VideoHistoryData(found);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                HistoryWindow w = ref.get();
                if (w != null && gen == generation) {
                    HistoryWindow.notifyVideoSearch(w, keyword, data);
                }
            });
        });
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /** Drops the cached list and any load still running. */
    public void release() {
        synchronized (this) {
            generation++;
            cache = null;
        }
    }

    /** Answers the number of stored videos (on the calling thread). */
    public static void loadCount(VideoHistoryLoader loader, ValueCallback<Integer> callback) {
        int count = VideoHistoryManager.getInstance().getRecords().size();
        if (callback != null) {
            callback.onReceiveValue(count);
        }
    }

    /**
     * Answers the stored records as sync items (a video history record is the local sync item of
     * the video history), on the calling thread.
     */
    @SuppressWarnings("unchecked")
    public static void querySyncItems(VideoHistoryLoader loader, ValueCallback<List<LocalSyncItem>> callback) {
        List<?> records = VideoHistoryManager.getInstance().getRecords();
        if (callback != null) {
            callback.onReceiveValue((List<LocalSyncItem>) records);
        }
    }
}
