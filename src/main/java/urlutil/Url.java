package urlutil;

import com.ucweb.common.util.network.URLUtil;

/** Url helpers of cloud video play: parameters, comparison form, and the high-bitrate switch. */
public final class Url {

    private Url() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String appendParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }

    /** The url in the form in which two links to the same resource compare equal. */
    public static String normalizeUrl(String url) {
        return URLUtil.normalizeUrl(url);
    }

    /**
     * Whether cloud videos play with the large download segment. The tree names no remote key for
     * it, so it stays at its default (on).
     */
    public static boolean isHighBitrateEnabled() {
        return true;
    }
}
