package urlfilter;

import com.ucweb.common.util.network.URLUtil;

/** Decides which pages a network-error retry must not reload. */
public final class ReloadFilter {

    private ReloadFilter() {
    }

    /** Pages that are no web page (blank pages, app commands, data and file urls) are never reloaded. */
    public static boolean shouldSkipReload(String url) {
        return URLUtil.isBlankUrl(url) || !URLUtil.isHttpUrl(url);
    }
}
