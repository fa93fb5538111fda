package urlutil;

import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Url checks and switches of the video player: which pages and videos the player features skip,
 * the options it hands to the player core, and the ids it derives from urls.
 */
public final class UrlUtils {

    /** Flags kept for the player's stat code; read as they stand. */
    public static int sInitFlag;
    public static int keyFlag;

    private UrlUtils() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String addParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }

    /** Whether the player engine reports the feature (a global option set to "1"). */
    public static boolean isEnabled(String feature) {
        return "1".equals(MediaPlayer.getGlobalOption(feature));
    }

    /** Hands an option to the player core; nothing happens without a core or a name. */
    public static void recordPlayerParam(VideoPlayerCore playerCore, String name, String value) {
        if (playerCore == null || TextUtils.isEmpty(name)) {
            return;
        }
        playerCore.setOption(name, value);
    }

    /** The url in the form used to look up and store downloads (see {@link URLUtil#formatUrl}). */
    public static String formatUrl(String url) {
        return URLUtil.formatUrl(url);
    }

    /** A stable 64-bit id of the url (FNV-1a over its UTF-8 bytes); 0 for null. */
    public static long hashUrl(String url) {
        if (url == null) {
            return 0L;
        }
        long hash = 0xcbf29ce484222325L;
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    public static boolean isBlankUrl(String url) {
        return URLUtil.isBlankUrl(url);
    }

    public static boolean isRestrictedUrl(String url) {
        return URLUtil.isRestrictedUrl(url);
    }

    /** Whether the host is missing, so that the source cannot be saved or traced. */
    public static boolean isInvalid(String host) {
        return TextUtils.isEmpty(host) || TextUtils.isEmpty(host.trim());
    }

    /** Whether the video url contains one of the entries of the CMS list "video_blocked_url_list". */
    public static boolean isBlockedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String entry : configList("video_blocked_url_list")) {
            if (url.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the host is, or lies under, one of the hosts of the CMS list "video_blocked_host_list". */
    public static boolean isBlockedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        for (String entry : configList("video_blocked_host_list")) {
            String e = entry.toLowerCase(Locale.ROOT);
            if (h.equals(e) || h.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }

    /** The floating player is skipped for a missing, blank or blocked play url. */
    public static boolean shouldSkipFloating(String playUrl) {
        return TextUtils.isEmpty(playUrl) || isBlankUrl(playUrl) || isBlockedUrl(playUrl);
    }

    /** Whether smooth play is switched on (the tree names no remote key for it: on, the default). */
    public static boolean isSmoothPlayEnabled() {
        return true;
    }

    /** The highest play speed (the tree names no remote key for it: 1.0, the default). */
    public static float getMaxPlaySpeed() {
        return 1.0f;
    }

    private static String[] configList(String key) {
        String value = CMSService.getInstance().getParamConfig(key, "");
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        String[] parts = value.split(",");
        int n = 0;
        for (String part : parts) {
            String t = part.trim();
            if (!t.isEmpty()) {
                parts[n++] = t;
            }
        }
        String[] result = new String[n];
        System.arraycopy(parts, 0, result, 0, n);
        return result;
    }
}
