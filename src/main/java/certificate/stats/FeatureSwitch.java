package certificate.stats;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/**
 * The remote switches of the certificate-photo (selfie) feature and its resolution-improve step,
 * each read from CMS on every call so that a new configuration takes effect at once. A value of
 * "1" or "true" turns a switch on; an unset key keeps the default given here.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    /** The v2 selfie parameters (version 202 instead of 103) when no version is configured. */
    public static boolean isEnabled() {
        return true;
    }

    /** Face beauty in the enhance step: when on, the filter's style type is left out of the request meta. */
    public static boolean isFaceBeautyEnabled() {
        return true;
    }

    /** The alternative meta cache instead of the default one. */
    public static boolean isAlternativeCacheEnabled() {
        return false;
    }

    /** The v2 export compression that aims at the size's min/max file-size range. */
    public static boolean isSizeRangeCompressEnabled() {
        return true;
    }

    /** Fails the remote enhance step at once when the user has cancelled it. */
    public static boolean isCancelCheckEnabled() {
        return true;
    }

    /** The wider custom photo ratio (1.5625 instead of 1.5). */
    public static boolean isExtendedRatioEnabled() {
        return false;
    }

    /** Seconds the resolution-improve loading bar takes to reach 90%; 0 when unset or not a number. */
    public static int getLoadingDurationSeconds() {
        String value = "";
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isOn(String key, boolean defaultValue) {
        String value = CMSService.getInstance().getParamConfig(key, defaultValue ? "1" : "0");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        value = value.trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
