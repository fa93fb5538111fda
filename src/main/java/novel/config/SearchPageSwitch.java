/*
 * Reads the CMS flag for the novel search page once, defaulting to false, then returns the cached
 * answer, so later config changes are not seen.
 */
package novel.config;

import cms.CmsConfig;

import org.jetbrains.annotations.NotNull;

public final class SearchPageSwitch {
    @NotNull
    public static final SearchPageSwitch INSTANCE = new SearchPageSwitch();

    private static boolean cachedEnabled;
    private static boolean loaded;

    public final boolean isEnabled() {
        if (loaded) return cachedEnabled;
        cachedEnabled = CmsConfig.getBoolean("cms_novel_search_page_switch", false);
        loaded = true;
        return cachedEnabled;
    }
}
