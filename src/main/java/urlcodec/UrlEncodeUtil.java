package urlcodec;

import codec.UrlCodec;

/** Percent-encodes a text, such as a JSON parameter, for a url query (see {@link UrlCodec}). */
public final class UrlEncodeUtil {

    private UrlEncodeUtil() {
    }

    public static String encode(String value) {
        return UrlCodec.encode(value);
    }
}
