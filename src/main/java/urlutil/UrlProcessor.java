package urlutil;

import urlsign.UrlSigner;

/** Completes a request url before it is sent: its uc_param_str codes are expanded (see {@link UrlSigner}). */
public final class UrlProcessor {

    private UrlProcessor() {
    }

    public static String process(String url) {
        return UrlSigner.sign(url, false, false);
    }
}
