package codec;

import android.net.Uri;
import android.text.TextUtils;

/** Checks and tidies the urls the app loads. */
public final class StringCrypto {

    private StringCrypto() {
    }

    /** The url ready to load: trimmed, and a scheme-relative "//host/..." made https. */
    public static String convert(String url) {
        if (url == null) {
            return null;
        }
        String value = url.trim();
        if (value.startsWith("//")) {
            value = "https:" + value;
        }
        return value;
    }

    /** True for an http or https url with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }
}
