package urlsign;

import app.bridge4.AppConfigProxy;

/**
 * Completes request URLs before they are sent: the two-letter codes listed in the URL's
 * {@code uc_param_str} parameter are expanded into the common client parameters, and the URL is
 * signed when asked. The work is done by the app config ({@link AppConfigProxy#expand}); this class
 * is the static entry point that Java and Kotlin callers use.
 *
 * <p>All the names below take the same arguments and give the same result; callers use whichever
 * name their module was written against.
 */
public final class UrlSigner {

    private UrlSigner() {
    }

    /**
     * @param url         the URL to complete; null and "" come back unchanged
     * @param useSdkToken whether the SDK token stands in for the user token
     * @param needSign    whether a signature is added after the parameters
     * @return the completed URL
     */
    public static String sign(String url, boolean useSdkToken, boolean needSign) {
        if (url == null) {
            return null;
        }
        return AppConfigProxy.INSTANCE.expand(url, useSdkToken, needSign);
    }

    public static String signUrl(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    public static String appendCommonParams(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    public static String buildUrl(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    public static String appendParams(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    public static String expandParams(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    public static String expandUCParam(String url, boolean useSdkToken, boolean needSign) {
        return sign(url, useSdkToken, needSign);
    }

    /**
     * The value of one common client parameter (a two-letter code such as "ve").
     *
     * @param useDefaultValueWhileZero whether a zero value gives way to the parameter's default
     * @param normalize                whether the value is normalized as in a completed URL
     */
    public static String getUcParam(String key, boolean useDefaultValueWhileZero, boolean normalize) {
        String value = AppConfigProxy.INSTANCE.getUCParamValue(key, useDefaultValueWhileZero);
        return normalize ? AppConfigProxy.INSTANCE.normalizeValue(value) : value;
    }
}
