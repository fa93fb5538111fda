package urlutil;

/** Turns an image url into the key its cached copy is stored under (see {@link UrlCleaner}). */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static String normalizeUrl(String url) {
        return UrlCleaner.clean(url);
    }
}
