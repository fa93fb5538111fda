package ui.longclick;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Locale;

import messaging.MessageBus;

/**
 * Decides which web pages the long-press menu and the web toolbox serve: the tools (toolbox, page
 * text, save as picture or PDF) act on pages loaded over http or https, not on the browser's own
 * pages or local files. Also opens the toolbox page of the main menu.
 */
public final class UrlChecker {

    /** Remote switch of the page capture tools (long picture, PDF, screenshot); on when unset. */
    private static final String KEY_CAPTURE_ENABLE = "web_page_capture_enable";

    private UrlChecker() {
    }

    /** The page is a web page (http or https) with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        int start;
        if (u.startsWith("http://")) {
            start = 7;
        } else if (u.startsWith("https://")) {
            start = 8;
        } else {
            return false;
        }
        return u.length() > start && u.charAt(start) != '/';
    }

    public static boolean isAllowed(String url) {
        return isValidUrl(url);
    }

    public static boolean check(String url) {
        return isValidUrl(url);
    }

    public static boolean isToolboxSupported(String url) {
        return isValidUrl(url);
    }

    /** The page capture tools are switched on. */
    public static boolean isAvailable() {
        return "1".equals(CMSService.getInstance().getParamConfig(KEY_CAPTURE_ENABLE, "1"));
    }

    /** Opens the web toolbox page of the main menu. */
    public static void open() {
        MessageBus.getInstance().sendMessage(MessageDef.SWITCH_TO_TOOLBOX_MENU);
    }
}
