package novel;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.webvideo.NovelInfo;

/**
 * The novels recently read on web pages, by page URL: a reader page reports its novel when its
 * history record is added (record), and the history and bookmark lists and the page info JS API
 * look a page's novel up by its URL (findByUrl). Kept in memory, the most recent pages only.
 */
public final class NovelRepository {
    private static final int MAX_ENTRIES = 200;
    private static final NovelRepository INSTANCE = new NovelRepository();

    private final Map<String, NovelInfo> novels = new LinkedHashMap<String, NovelInfo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, NovelInfo> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private NovelRepository() {
    }

    public static NovelRepository getInstance() {
        return INSTANCE;
    }

    /** Keeps the novel of the page URL (a null novel or an empty URL is ignored). */
    public synchronized void record(String url, String title, NovelInfo info) {
        if (TextUtils.isEmpty(url) || info == null) {
            return;
        }
        novels.put(url, info);
    }

    /** The novel last recorded for the page URL, or null. */
    public synchronized NovelInfo findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return novels.get(url);
    }
}
