/*
 * Keeps one process-wide WebNovelProvider in a static field; getProvider returns whatever
 * setProvider last stored, or null before the first set.
 */
package app.reader.webnovel;

import webnovelapi.WebNovelProvider;

public class ProviderHolder {
    private static WebNovelProvider provider;

    public static WebNovelProvider getProvider() {
        return provider;
    }

    public static void setProvider(WebNovelProvider newProvider) {
        provider = newProvider;
    }
}
