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

    /**
     * The common client parameters that a query's {@code uc_param_str} names, as "code=value"
     * pairs joined by "&amp;" (for example "uc_param_str=vefr" gives "ve=...&amp;fr=..."); values
     * are normalized as in a completed URL. Empty when the query names none.
     *
     * @param https      whether the asking page is served over https; the pairs are the same
     *                   either way
     * @param needEncode whether each value is URL-encoded
     */
    public static String appendUcParams(String query, boolean useDefaultValueWhileZero, boolean https, boolean needEncode) {
        return joinUcParams(query, useDefaultValueWhileZero, true, needEncode);
    }

    /** The pairs of {@link #appendUcParams}, with the values normalized only when asked. */
    public static String joinUcParams(String query, boolean useDefaultValueWhileZero, boolean normalize, boolean needEncode) {
        String codes = ucParamCodes(query);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < codes.length(); i += 2) {
            String code = codes.substring(i, i + 2);
            String value = getUcParam(code, useDefaultValueWhileZero, normalize);
            if (value == null) {
                value = "";
            }
            if (needEncode) {
                value = AppConfigProxy.INSTANCE.encodeValue(value);
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(code).append('=').append(value);
        }
        return sb.toString();
    }

    /** The codes after "uc_param_str=" in the query, up to the next "&amp;"; "" when absent. */
    private static String ucParamCodes(String query) {
        if (query == null) {
            return "";
        }
        String key = "uc_param_str=";
        int start = query.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = query.indexOf('&', start);
        return end < 0 ? query.substring(start) : query.substring(start, end);
    }
}
