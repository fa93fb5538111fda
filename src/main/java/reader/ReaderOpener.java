package reader;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.webvideo.HistoryEntryInfo;
import messaging.MessageBus;

/**
 * Opens a saved page (a history entry or a bookmark) again, and shows its address: the url loads
 * in a web window marked with where it was opened from and, for a history entry, the novel or
 * video it showed, so the window can resume it.
 */
public final class ReaderOpener {

    private ReaderOpener() {
    }

    /**
     * Loads {@code url} in a web window; {@code loadFrom} is one of WebWindowParams' LOAD_FROM
     * values, {@code entryInfo} the saved entry's novel or video (may be null).
     */
    public static void open(String url, int loadFrom, WindowManager2 windowManager, HistoryEntryInfo entryInfo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = loadFrom;
        if (entryInfo != null) {
            params.setPageConfig(entryInfo);
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /** The host of {@code url}, or "" when it has none. */
    public static String getHost(String url) {
        String host = URLUtil.getHost(url);
        return host != null ? host : "";
    }

    /** {@code url} as a list shows it: without its scheme, a leading "www." or a trailing "/". */
    public static String toDisplayUrl(String url) {
        if (url == null) {
            return "";
        }
        String display = url.trim();
        int schemeEnd = display.indexOf("://");
        if (schemeEnd >= 0) {
            display = display.substring(schemeEnd + 3);
        }
        if (display.startsWith("www.")) {
            display = display.substring(4);
        }
        if (display.endsWith("/")) {
            display = display.substring(0, display.length() - 1);
        }
        return display;
    }
}
