package livebiz;

import android.text.TextUtils;

import com.alrivik.feature.evvevel.config.LiveConfig;

import org.json.JSONObject;


/**
 * The live business the app runs its rooms under and the configuration of each business. The tree
 * names no remote key for either, so the business stays empty and every business gets a
 * configuration with no hosts.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class LiveBizConfig {

    /** The business id used when CMS names none. */
    public static final String DEFAULT_BIZ_ID = "default";

    private LiveBizConfig() {
    }

    /** The id of the live business the app runs its rooms under. */
    public static String getBizId() {
        String bizId = "";
        return TextUtils.isEmpty(bizId) ? DEFAULT_BIZ_ID : bizId;
    }

    /** The configuration of a business; never null. A null id means the app's business. */
    public static LiveConfig getLiveConfig(String bizId) {
        if (bizId == null) {
            bizId = getBizId();
        }
        LiveConfig config = new LiveConfig();
        String json = "";
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject entry = root.optJSONObject(bizId);
            if (entry == null) {
                entry = root;
            }
            config.liveApi = trimSlash(entry.optString("liveApi", ""));
            config.streamApi = trimSlash(entry.optString("streamApi", ""));
            config.interactApi = trimSlash(entry.optString("interactApi", config.liveApi));
            config.liveBgUrl = entry.optString("liveBgUrl", null);
            config.liveBgColor = entry.optString("liveBgColor", null);
        } catch (Exception e) {
            // A malformed value leaves the configuration without hosts.
        }
        return config;
    }

    /** Hosts are kept without a trailing "/": the callers add their own. */
    private static String trimSlash(String host) {
        if (host == null) {
            return null;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
