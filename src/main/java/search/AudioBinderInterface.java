package search;

import com.ucweb.common.util.network.URLUtil;

/** Tells a typed text that is a web address from a search query. */
public final class AudioBinderInterface {

    private AudioBinderInterface() {
    }

    /** Whether the text is a URL, with or without its scheme. */
    public static boolean isUrl(String text) {
        return URLUtil.isUrl(text);
    }
}
