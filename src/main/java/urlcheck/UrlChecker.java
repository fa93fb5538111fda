package urlcheck;

import android.text.TextUtils;

import java.util.Locale;

/** Decides which image urls are worth handing to the image loader. */
public final class UrlChecker {

    private UrlChecker() {
    }

    /** True for an empty url or one of a scheme the loader cannot read (not http, https, file, content, assets or drawable). */
    public static boolean shouldSkip(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return true;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        return !(u.startsWith("http://") || u.startsWith("https://") || u.startsWith("file://")
                || u.startsWith("content://") || u.startsWith("assets://") || u.startsWith("drawable://"));
    }
}
