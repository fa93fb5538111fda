package urlcodec;

import codec.UrlCodec;

/** Percent-encoding of url parameter values in UTF-8 (see {@link UrlCodec}). */
public final class UrlParamEncoder {

    private UrlParamEncoder() {
    }

    public static String encode(String value) {
        return UrlCodec.encode(value);
    }

    public static String urlencode(String value) {
        return UrlCodec.encode(value);
    }

    public static String urldecode(String value) {
        return UrlCodec.decode(value);
    }
}
