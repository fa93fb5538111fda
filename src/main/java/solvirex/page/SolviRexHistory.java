package solvirex.page;

import android.text.TextUtils;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The watch history of the video flow: the videos shown, newest last, each with the rank it had in
 * the flow and the flow's extra info (hid, from) it was opened with. The page's per-item stat params
 * are read from it.
 */
public final class SolviRexHistory {

    private static final String TAG = "SolviRexHistory";

    /** How many videos the history keeps; the oldest is dropped first. */
    private static final int MAX_SIZE = 100;

    private static final LinkedHashMap<String, Entry> ENTRIES = new LinkedHashMap<>();

    private SolviRexHistory() {
    }

    /** One watched video. */
    public static final class Entry {
        public final String key;
        public final String umsId;
        public final String title;
        public final String playUrl;
        public final int rank;
        public final String hid;
        public final String from;
        public final long time;

        Entry(String key, String umsId, String title, String playUrl, int rank, String hid, String from, long time) {
            this.key = key;
            this.umsId = umsId;
            this.title = title;
            this.playUrl = playUrl;
            this.rank = rank;
            this.hid = hid;
            this.from = from;
            this.time = time;
        }
    }

    private static String keyOf(QkVideoPlayArticle article) {
        if (article.playInfo != null && !TextUtils.isEmpty(article.playInfo.umsId)) {
            return article.playInfo.umsId;
        }
        return article.playUrl;
    }

    /** Records the video as watched (again) at the given rank; it moves to the newest place. */
    public static synchronized void record(JSONObject extraInfo, QkVideoPlayArticle article, int rank) {
        if (article == null) {
            return;
        }
        String key = keyOf(article);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String umsId = article.playInfo != null ? article.playInfo.umsId : null;
        String title = article.playInfo != null ? article.playInfo.videoTitle : null;
        String hid = extraInfo != null ? extraInfo.optString("hid", "") : "";
        String from = extraInfo != null ? extraInfo.optString("from", "") : "";
        ENTRIES.remove(key);
        ENTRIES.put(key, new Entry(key, umsId, title, article.playUrl, rank, hid, from, System.currentTimeMillis()));
        Iterator<String> it = ENTRIES.keySet().iterator();
        while (ENTRIES.size() > MAX_SIZE && it.hasNext()) {
            it.next();
            it.remove();
        }
        SolviRexLog.debug(TAG, "record " + key + " rank=" + rank, false);
    }

    /** The recorded entry of the video, or null when it was never recorded. */
    public static synchronized Entry get(QkVideoPlayArticle article) {
        if (article == null) {
            return null;
        }
        String key = keyOf(article);
        return key == null ? null : ENTRIES.get(key);
    }

    /** The recorded videos, oldest first. */
    public static synchronized List<Entry> getAll() {
        return new ArrayList<>(ENTRIES.values());
    }

    /**
     * The stat params of one item: its id, title and url, plus the rank and extra info it was
     * recorded with. Never null; empty without an article.
     */
    public static HashMap<String, String> toStatParams(QkVideoPlayArticle article) {
        HashMap<String, String> params = new HashMap<>();
        if (article == null) {
            return params;
        }
        if (article.playInfo != null) {
            putIfSet(params, "ums_id", article.playInfo.umsId);
            putIfSet(params, "title", article.playInfo.videoTitle);
        }
        putIfSet(params, "url", article.playUrl);
        Entry entry = get(article);
        if (entry != null) {
            params.put("rank", String.valueOf(entry.rank));
            putIfSet(params, "hid", entry.hid);
            putIfSet(params, "from", entry.from);
        }
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
