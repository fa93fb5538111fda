package urlparams;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the page options of a web window. The options travel in a url's uc_biz_str parameter, or
 * stand alone, as "OPT:NAME@value" and "name:value" items joined by '|', e.g.
 * "OPT:BACK_BTN_STYLE@0|qk_enable_gesture:false".
 */
public final class ReaderUrlParams {

    private ReaderUrlParams() {
    }

    /**
     * The options of the text: of its uc_biz_str parameter when it is a url, else of the text
     * itself. The map is a HashMap and may be added to; it is empty when there are none.
     */
    public static Map<String, String> parse(String text) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        String bizStr;
        if (text.indexOf('?') >= 0 || text.contains("://")) {
            String raw = URLUtil.getParam(text, "uc_biz_str");
            if (TextUtils.isEmpty(raw)) {
                return result;
            }
            bizStr = URLUtil.decode(raw);
        } else {
            bizStr = text;
        }
        return parseBizStr(bizStr);
    }

    public static Map<String, String> parseParams(String text) {
        return parse(text);
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parse(url);
    }

    /** The options of a url, for the window that opens it. */
    public static HashMap<String, String> parseBizArgs(String url) {
        return (HashMap<String, String>) parse(url);
    }

    /** The options of a uc_biz_str value ("OPT:NAME@value|name:value..."); later items win. */
    public static HashMap<String, String> parseBizStr(String bizStr) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(bizStr)) {
            return result;
        }
        for (String item : bizStr.split("\\|")) {
            String entry = item.trim();
            if (entry.isEmpty()) {
                continue;
            }
            if (entry.startsWith("OPT:")) {
                String option = entry.substring(4);
                int at = option.indexOf('@');
                if (at > 0) {
                    result.put(option.substring(0, at), option.substring(at + 1));
                }
            } else {
                int colon = entry.indexOf(':');
                if (colon > 0) {
                    result.put(entry.substring(0, colon), entry.substring(colon + 1));
                }
            }
        }
        return result;
    }

    /** The option as a switch: "1" or "true" is on, "0" or "false" off; anything else gives the default. */
    public static boolean getBooleanParam(Map<String, String> params, String key, boolean defaultValue) {
        if (params == null || key == null) {
            return defaultValue;
        }
        String value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /** Whether the options ask for the window's toolbar (TOOLBAR_STYLE "1"); off when they say nothing. */
    public static boolean hasToolbar(Map<String, String> params) {
        return getBooleanParam(params, "TOOLBAR_STYLE", false);
    }

    /** The host of the reader pages; its sub-domains serve them too. */
    private static final String READER_HOST = "reader.example";

    /** Whether the url is a page of the reader, i.e. its host is the reader host or one below it. */
    public static boolean isReaderUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals(READER_HOST) || host.endsWith("." + READER_HOST);
    }
}
