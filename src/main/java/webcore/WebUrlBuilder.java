package webcore;

import compass.url.CompassUrlRewriter;

/**
 * Finishes the url a compass web page is opened with: the url parameters of the page's manifest
 * are added (CompassUrlRewriter.expandUrl); a url without such parameters stays as it is.
 */
public final class WebUrlBuilder {

    private static final WebUrlBuilder sHelper = new WebUrlBuilder();

    private WebUrlBuilder() {
    }

    public static WebUrlBuilder getHelper() {
        return sHelper;
    }

    public String finalizeUrl(String url) {
        String expanded = CompassUrlRewriter.expandUrl(url);
        return expanded != null ? expanded : url;
    }
}
