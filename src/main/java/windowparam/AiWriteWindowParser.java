package windowparam;

import android.text.TextUtils;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import codec.UrlCodec;

/**
 * Reads the AI write selection back from an AI write page's window: the page URL carries the
 * category id as "category" and the text (length) category id as "textcount", as AiWriteSearchTool
 * builds it.
 */
public final class AiWriteWindowParser {
    private static final AiWriteWindowParser INSTANCE = new AiWriteWindowParser();

    private AiWriteWindowParser() {
    }

    public static AiWriteWindowParser getInstance() {
        return INSTANCE;
    }

    /** The category id of the page, or "" when the window or its URL has none. */
    public String getCategoryId(AbsWindow window) {
        return getParam(window, "category");
    }

    /** The text category id of the page, or "" when the window or its URL has none. */
    public String getTextId(AbsWindow window) {
        return getParam(window, "textcount");
    }

    private static String getParam(AbsWindow window, String key) {
        String url = window != null ? window.getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String value = URLUtil.n(url, key);
        return TextUtils.isEmpty(value) ? "" : UrlCodec.decode(value);
    }
}
