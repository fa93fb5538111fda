package com.alrivik.feature.bookmarkhis.history.novel;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.webvideo.NovelInfo;

/**
 * Loads the novels read in the browser from the web history (the visits of reader pages that
 * named their novel), newest first, off the main thread.
 */
public class NovelHistoryLoader {
    private static final NovelHistoryLoader INSTANCE = new NovelHistoryLoader();

    public static NovelHistoryLoader getInstance() {
        return INSTANCE;
    }

    /** The novel visits, newest first; one per novel. */
    public static class NovelHistoryData {
        private final List<HistoryRecord> records;

        public NovelHistoryData(List<HistoryRecord> records) {
            this.records = records != null ? records : new ArrayList<>();
        }

        public List<HistoryRecord> getRecords() {
            return records;
        }

        public int getCount() {
            return records.size();
        }
    }

    /** All novels read; the callback runs on the main thread. */
    public void load(ValueCallback<NovelHistoryData> callback) {
        search(null, callback);
    }

    /** The novels whose name or page title contains the keyword (case-insensitive). */
    public void search(String keyword, ValueCallback<NovelHistoryData> callback) {
        ThreadManager.execute(() -> {
            String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
            List<HistoryRecord> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (HistoryRecord r : HistoryDataManager.getInstance().getRecords()) {
                NovelInfo novel = r.getNovelInfo();
                if (novel == null) {
                    continue;
                }
                String id = !TextUtils.isEmpty(novel.getNovelId()) ? novel.getNovelId() : r.getUrl();
                if (seen.contains(id)) {
                    continue;
                }
                if (!key.isEmpty() && !contains(novel.getNovelName(), key) && !contains(r.getTitle(), key)) {
                    continue;
                }
                seen.add(id);
                found.add(r);
            }
            final NovelHistoryData data = new NovelHistoryData(found);
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(data));
            }
        });
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
