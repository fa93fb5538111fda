package urlutil;

import java.util.Map;

import urlparams.ReaderUrlParams;

/** Reads the page options that a url carries in its uc_biz_str parameter (see {@link ReaderUrlParams}). */
public final class UrlCheckUtil {

    private UrlCheckUtil() {
    }

    /**
     * The options of the url's uc_biz_str, e.g. "OPT:BACK_BTN_STYLE@0|qk_enable_gesture:false"
     * gives BACK_BTN_STYLE=0 and qk_enable_gesture=false. The map is empty, and can be added to,
     * when the url has none.
     */
    public static Map<String, String> parseUrlParams(String url) {
        return ReaderUrlParams.parse(url);
    }
}
