package urlcheck;

import com.ucweb.common.util.network.URLUtil;

/** Tells the app's own command urls ("ext:...") from the pages of the web. */
public final class InternalUrlChecker {

    private InternalUrlChecker() {
    }

    public static boolean isInternalUrl(String url) {
        return URLUtil.isJsApiUrl(url);
    }
}
