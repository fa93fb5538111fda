package urlutil;

import com.uc.sdk.cms.CMSService;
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

    /** Whether cloud videos play with the large download segment (CMS "cms_cloud_video_high_bitrate_enable", on by default). */
    public static boolean isHighBitrateEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_video_high_bitrate_enable", "1"));
    }
}
