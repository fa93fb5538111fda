/*
 * Assembles stat parameter maps for sessions, ads and load times on top of buildBaseParams. That
 * method adds the event category and the entry source and, when a book id is given, the id and any
 * session id stored for it in sessionIds.
 */
package app.stats;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import minigame.AppRuntime;

// Builds the stat parameters; the tracker is fetched but no event is sent.
public class StatsReporter {
    /**
     * Maps book id to session id for buildBaseParams; a book with no entry, or an empty one, gets
     * no session_id.
     */
    public static final Map<String, String> sessionIds;

    static {
        TextUtils.isEmpty(AppRuntime.getInstance().getConfig() == null ? "" : (String) AppRuntime.getInstance().getConfig().get("stat_spma"));
        sessionIds = new HashMap<>();
    }

    public static void reportSessionEvent(String bookId, String importSource) {
        AppRuntime.getInstance().getStatsTracker();
        buildBaseParams(bookId, importSource);
    }

    public static void reportAdEvent(String eventType, String adSource, int adType, int placementId, String importSource, String bookId, String sessionId, boolean isEnd, String errorCode, String positionId) {
        Map<String, String> params;
        String adTypeStr;
        // placementId selects the extra fields: 0 to 2 add only ad_type and ad_source, 3 also adds
        // bagstate as "1" or "0" from isEnd, 4 adds the error code, and any other value builds
        // nothing.
        switch (placementId) {
            case 0:
                adTypeStr = adTypeName(adType);
                params = buildAdParams(eventType, importSource, bookId, sessionId, positionId);
                params.put("ad_type", adTypeStr);
                params.put("ad_source", adSource);
                AppRuntime.getInstance().getStatsTracker();
                break;
            case 1:
                adTypeStr = adTypeName(adType);
                params = buildAdParams(eventType, importSource, bookId, sessionId, positionId);
                params.put("ad_type", adTypeStr);
                params.put("ad_source", adSource);
                AppRuntime.getInstance().getStatsTracker();
                break;
            case 2:
                adTypeStr = adTypeName(adType);
                params = buildAdParams(eventType, importSource, bookId, sessionId, positionId);
                params.put("ad_type", adTypeStr);
                params.put("ad_source", adSource);
                AppRuntime.getInstance().getStatsTracker();
                break;
            case 3:
                adTypeStr = adTypeName(adType);
                params = buildAdParams(eventType, importSource, bookId, sessionId, positionId);
                params.put("ad_type", adTypeStr);
                params.put("ad_source", adSource);
                params.put("bagstate", isEnd ? "1" : "0");
                AppRuntime.getInstance().getStatsTracker();
                break;
            case 4:
                adTypeStr = adTypeName(adType);
                params = buildAdParams(eventType, importSource, bookId, sessionId, positionId);
                params.put("ad_type", adTypeStr);
                params.put("ad_source", adSource);
                params.put("error", errorCode);
                AppRuntime.getInstance().getStatsTracker();
                break;
        }
    }

    /**
     * Codes with no name here, such as 3 or 4, give an empty ad_type rather than failing.
     */
    private static String adTypeName(int adType) {
        switch (adType) {
            case 1:
                return "jili";
            case 2:
                return "banner";
            case 5:
                return "chaping";
            case 6:
                return "shanping";
        }
        return "";
    }

    /**
     * Adds load_time as a decimal string (1200 becomes "1200") and is_cache as "true" or "false",
     * then merges customParams, whose keys override these on collision; customParams must not be
     * null, since HashMap.putAll throws for a null map.
     */
    public static void reportLoadTime(String eventType, String importSource, long loadTime, boolean isCache, Map<String, String> customParams) {
        Map<String, String> params = buildBaseParams(eventType, importSource);
        params.put("load_time", String.valueOf(loadTime));
        params.put("is_cache", String.valueOf(isCache));
        params.putAll(customParams);
        AppRuntime.getInstance().getStatsTracker();
    }

    /**
     * Entry falls back to "default" when importSource is null or empty. Example: ("b1", "") gives
     * ev_ct, entry=default and game_id=b1, plus session_id only if sessionIds holds a non-empty
     * value for b1.
     */
    public static Map<String, String> buildBaseParams(String bookId, String importSource) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "miniprogram_qk");
        params.put("entry", TextUtils.isEmpty(importSource) ? "default" : importSource);
        if (!TextUtils.isEmpty(bookId)) {
            params.put("game_id", bookId);
            String sid = sessionIds.get(bookId);
            if (!TextUtils.isEmpty(sid)) {
                params.put("session_id", sid);
            }
        }
        return params;
    }

    /**
     * On top of the base map, the sessionId argument is stored under rewardid, chapingid and adid,
     * bookId under bannerid, and positionId under the placementId key.
     */
    public static Map<String, String> buildAdParams(String eventType, String importSource, String sessionId, String bookId, String positionId) {
        Map<String, String> params = buildBaseParams(eventType, importSource);
        params.put("rewardid", sessionId);
        params.put("bannerid", bookId);
        params.put("chapingid", sessionId);
        params.put("adid", sessionId);
        params.put("placementId", positionId);
        return params;
    }

}
