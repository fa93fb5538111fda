package webvideo.floating;

import android.net.Uri;
import android.text.TextUtils;

import appconfig.AppConfig;
import cms.CmsConfig;

/**
 * When a web video goes into the floating window by itself. The user's play style setting
 * ("web_video_play_style_auto_floating", written by the video settings, on by default) switches
 * it; pages listed in the CMS are left out. Lists are comma-separated entries; an entry matches a
 * URL whose host is the entry or one of its subdomains, or a URL that starts with the entry.
 */
public final class VideoFloatingHelper {

    private static final String KEY_AUTO_FLOATING = "web_video_play_style_auto_floating";
    /** Pages whose videos never float by themselves. */
    private static final String CMS_AUTO_FLOAT_BLACKLIST = "cms_video_auto_float_blacklist";
    /** Pages whose in-page player shows the full (super) toolbar. */
    private static final String CMS_SUPER_TOOLBAR_LIST = "cms_video_super_toolbar_list";
    /** Flutter pages that close the floating window when they open. */
    private static final String CMS_FLUTTER_PAGE_BLACKLIST = "cms_video_float_flutter_page_blacklist";

    private VideoFloatingHelper() {
    }

    /** The user's play style: true for "floating window", false for "play in page". */
    public static boolean isAutoFloatingEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_AUTO_FLOATING, true);
    }

    /** Whether the video of the page at url floats by itself. */
    public static boolean shouldAutoFloat(String url) {
        return isAutoFloatingEnabled() && !matchesList(CmsConfig.getString(CMS_AUTO_FLOAT_BLACKLIST, ""), url);
    }

    /** Whether the in-page player of the page at url shows the super toolbar. */
    public static boolean shouldEnableSuperToolbar(String url) {
        return matchesList(CmsConfig.getString(CMS_SUPER_TOOLBAR_LIST, ""), url);
    }

    /** Whether opening the flutter page at pageUrl closes the floating window. */
    public static boolean isFlutterPageBlacklisted(String pageUrl) {
        return matchesList(CmsConfig.getString(CMS_FLUTTER_PAGE_BLACKLIST, ""), pageUrl);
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
