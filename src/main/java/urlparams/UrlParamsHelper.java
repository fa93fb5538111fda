package urlparams;

import urlsign.UrlSigner;

/** Completes request urls with the common client parameters (see {@link UrlSigner}). */
public final class UrlParamsHelper {

    private UrlParamsHelper() {
    }

    public static String fillParams(String url, boolean useSdkToken, boolean needSign) {
        return UrlSigner.sign(url, useSdkToken, needSign);
    }

    public static String appendParams(String url, boolean useSdkToken, boolean needSign) {
        return UrlSigner.sign(url, useSdkToken, needSign);
    }
}
