package urlfilter;

import android.text.TextUtils;

import java.util.Locale;

/** Stops navigations that the search window must not follow. */
public final class UrlInterceptor {

    private UrlInterceptor() {
    }

    /**
     * True for a navigation of the whole page to a "data:" url, which could show content under a
     * made-up address, and for an empty url; such loads are dropped.
     */
    public static boolean intercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return url.trim().toLowerCase(Locale.ROOT).startsWith("data:");
    }
}
