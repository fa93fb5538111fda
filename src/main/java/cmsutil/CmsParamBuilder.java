package cmsutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the parameter string of a CMS request: each parameter is appended as "&key=value" with
 * the value URL-encoded, so toString() starts with "&". A parameter with an empty key is skipped;
 * a null value is sent as an empty value.
 */
public class CmsParamBuilder {

    private final StringBuilder builder = new StringBuilder();

    public CmsParamBuilder addParam(String key, String value) {
        if (CmsTextUtils.isEmpty(key)) {
            return this;
        }
        builder.append('&').append(key).append('=').append(encode(value));
        return this;
    }

    public CmsParamBuilder addIntParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
