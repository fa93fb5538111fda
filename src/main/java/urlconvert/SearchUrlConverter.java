package urlconvert;

import android.text.TextUtils;

import java.util.Locale;

/** Moves search urls that still name plain http onto https. */
public final class SearchUrlConverter {

    private SearchUrlConverter() {
    }

    /** Whether the url is a plain http url, which a search must not send the query over. */
    public static boolean needConvert(String url) {
        return !TextUtils.isEmpty(url) && url.trim().toLowerCase(Locale.ROOT).startsWith("http://");
    }

    /** The same url over https; other urls come back unchanged. */
    public static String convert(String url) {
        if (!needConvert(url)) {
            return url;
        }
        String trimmed = url.trim();
        return "https://" + trimmed.substring("http://".length());
    }
}
