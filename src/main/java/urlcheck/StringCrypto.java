package urlcheck;

import com.alrivik.feature.searchweb.SearchWebHelper;

/** Checks on the url of the current page. */
public final class StringCrypto {

    private StringCrypto() {
    }

    /** Whether the url is a page of search results (see {@link SearchWebHelper#isSearchPageUrl}). */
    public static boolean isSearchPage(String url) {
        return SearchWebHelper.isSearchPageUrl(url);
    }
}
