package app.solvirex;

import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.stat.StatReporter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Events of the search video flow (data source 0): a video shown, a swipe to the next or the
 * previous one, and leaving the flow. Each carries the search's extra info (its string values),
 * the video's ums id and url, and its position, and goes out as a page event of the flow.
 */
public final class SearchVideoStat {

    private SearchVideoStat() {
    }

    private static Map<String, String> params(@Nullable JSONObject extraInfo, @Nullable QkVideoPlayArticle article, int position) {
        Map<String, String> params = new HashMap<>();
        if (extraInfo != null) {
            Iterator<String> keys = extraInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, extraInfo.optString(key));
            }
        }
        if (article != null) {
            params.put("video_url", article.playUrl == null ? "" : article.playUrl);
            if (article.playInfo != null) {
                params.put("ums_id", article.playInfo.umsId == null ? "" : article.playInfo.umsId);
            }
        }
        params.put("position", String.valueOf(position));
        return params;
    }

    public static void reportExposure(@Nullable JSONObject extraInfo, @Nullable QkVideoPlayArticle article, int position) {
        StatReporter.INSTANCE.reportEvent("search_vid_expose", params(extraInfo, article, position));
    }

    public static void reportSwipeNext(@Nullable JSONObject extraInfo, @Nullable QkVideoPlayArticle article, int position) {
        StatReporter.INSTANCE.reportEvent("search_vid_swipe_next", params(extraInfo, article, position));
    }

    public static void reportSwipePrevious(@Nullable JSONObject extraInfo, @Nullable QkVideoPlayArticle article, int position) {
        StatReporter.INSTANCE.reportEvent("search_vid_swipe_prev", params(extraInfo, article, position));
    }

    /** The flow was left on this video (null when the list was empty). */
    public static void reportExit(@Nullable JSONObject extraInfo, @Nullable QkVideoPlayArticle article, int position) {
        StatReporter.INSTANCE.reportEvent("search_vid_exit", params(extraInfo, article, position));
    }
}
