package webvideo.floating;

import android.net.Uri;
import android.text.TextUtils;

import appconfig.AppConfig;

/**
 * When a web video goes into the floating window by itself. The user's play style setting
 * ("web_video_play_style_auto_floating", written by the video settings, on by default) switches
 * it; pages listed in the CMS are left out. Lists are comma-separated entries; an entry matches a
 * URL whose host is the entry or one of its subdomains, or a URL that starts with the entry.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class VideoFloatingHelper {

    private static final String KEY_AUTO_FLOATING = "web_video_play_style_auto_floating";

    private VideoFloatingHelper() {
    }

    /** The user's play style: true for "floating window", false for "play in page". */
    public static boolean isAutoFloatingEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_AUTO_FLOATING, true);
    }

    /** Whether the video of the page at url floats by itself. */
    public static boolean shouldAutoFloat(String url) {
        return isAutoFloatingEnabled() && !matchesList("", url);
    }

    /** Whether the in-page player of the page at url shows the super toolbar. */
    public static boolean shouldEnableSuperToolbar(String url) {
        return matchesList("", url);
    }

    /** Whether opening the flutter page at pageUrl closes the floating window. */
    public static boolean isFlutterPageBlacklisted(String pageUrl) {
        return matchesList("", pageUrl);
    }

    private static boolean matchesList(String list, String url) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception ignored) {
            // an unparsable URL is matched by prefix only
        }
        for (String raw : list.split(",")) {
            String entry = raw.trim();
            if (entry.isEmpty()) {
                continue;
            }
            if (url.startsWith(entry)) {
                return true;
            }
            if (host != null && (host.equalsIgnoreCase(entry) || host.toLowerCase().endsWith("." + entry.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }
}
