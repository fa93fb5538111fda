package minigamestat;

import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app keeps about the mini games it opened: their info by id, the token of each game's
 * latest open, whether a game runs in the foreground, and the last ad action of each game. The
 * statistics of the mini game container read their common values from here.
 */
public final class MiniProgramCache {

    /** The info of each opened mini program, by its id. */
    public static final Map<String, MiniProgramInfo> infoMap = new ConcurrentHashMap<>();

    /** The token of each game's latest open, by app id. */
    public static final Map<String, String> loadingTokens = new ConcurrentHashMap<>();

    private static final Map<String, Boolean> foreground = new ConcurrentHashMap<>();
    private static final Map<String, String> entries = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> lastAdEvents = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> lastDurations = new ConcurrentHashMap<>();

    private MiniProgramCache() {
    }

    private static String key(String appId) {
        return appId == null ? "" : appId;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static void markForeground(String appId, String entry) {
        foreground.put(key(appId), Boolean.TRUE);
        entries.put(key(appId), text(entry));
    }

    public static void markBackground(String appId, String entry) {
        foreground.put(key(appId), Boolean.FALSE);
        entries.put(key(appId), text(entry));
    }

    /**
     * The common statistics values of a game: its id, the entry it was opened from, its name and
     * version when its info is known, the token of its latest open and whether it runs in the
     * foreground.
     */
    public static Map<String, String> buildStatParams(String appId, String entry) {
        String id = key(appId);
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", id);
        params.put("entry", TextUtils.isEmpty(entry) ? text(entries.get(id)) : entry);
        MiniProgramInfo info = infoMap.get(id);
        if (info != null) {
            params.put("app_name", text(info.appName));
            params.put("app_version", text(info.version));
        }
        params.put("token", text(loadingTokens.get(id)));
        Boolean fg = foreground.get(id);
        params.put("is_fg", fg == null ? "" : (fg ? "1" : "0"));
        return params;
    }

    /** Keeps the game's latest ad action with all of its values. */
    public static void recordAdEvent(Object gameId, Object adSdk, Object adType, Object adAction,
                                     Object entry, Object adId, Object adStatus, Object isEnded,
                                     Object extra, Object extraParams) {
        HashMap<String, String> event = new HashMap<>();
        event.put("ad_sdk", text(adSdk));
        event.put("ad_type", text(adType));
        event.put("ad_action", text(adAction));
        event.put("entry", text(entry));
        event.put("ad_id", text(adId));
        event.put("ad_status", text(adStatus));
        event.put("is_ended", text(isEnded));
        event.put("extra", text(extra));
        event.put("extra_params", text(extraParams));
        event.put("time", String.valueOf(System.currentTimeMillis()));
        lastAdEvents.put(key(gameId == null ? null : String.valueOf(gameId)), event);
    }

    /** Keeps the game's latest start duration with the entry, the foreground flag and the extra values. */
    public static void recordDuration(String appId, String entry, long time, boolean isFg, Map<String, String> extra) {
        HashMap<String, String> record = new HashMap<>();
        if (extra != null) {
            record.putAll(extra);
        }
        record.put("entry", text(entry));
        record.put("duration", String.valueOf(time));
        record.put("is_fg", isFg ? "1" : "0");
        record.put("time", String.valueOf(System.currentTimeMillis()));
        lastDurations.put(key(appId), record);
    }
}
