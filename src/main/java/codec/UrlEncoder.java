package codec;

/** Percent-encoding of url parameter values, in UTF-8 (see {@link UrlCodec}). */
public final class UrlEncoder {

    private UrlEncoder() {
    }

    public static String encode(String value) {
        return UrlCodec.encode(value);
    }
}
