package params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes a value (often a JSON text such as the qk_params of a page url) safe to carry as one url
 * query parameter: UTF-8 url-encoding, spaces as '+'. A null value encodes to "".
 */
public final class JsonParamWrapper {

    private JsonParamWrapper() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            return value;
        }
    }

    /** Same as {@link #encode(String)}. */
    public static String wrap(String value) {
        return encode(value);
    }

    /** Same as {@link #encode(String)}, for values put into stat parameters. */
    public static String wrapParam(String value) {
        return encode(value);
    }
}
