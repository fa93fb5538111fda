package ucparam;

import urlsign.UrlSigner;

/**
 * The older expansion of a query's {@code uc_param_str} into "code=value" pairs, kept for pages
 * while the newer one is switched off: the values are given as read, without the normalizing of
 * {@link UrlSigner#appendUcParams}.
 */
public final class UrlSignerLegacy {

    private UrlSignerLegacy() {
    }

    /** Same arguments as {@link UrlSigner#appendUcParams}; the values are not normalized. */
    public static String appendUcParams(String query, boolean useDefaultValueWhileZero, boolean https, boolean needEncode) {
        return UrlSigner.joinUcParams(query, useDefaultValueWhileZero, false, needEncode);
    }
}
