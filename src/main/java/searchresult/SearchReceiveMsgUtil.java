package searchresult;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the file results that the chat file page sends back to the search page. The page is
 * opened with an "entry" naming where it came from (see ChatFileDeepLinkHandler), and the result
 * carries that entry back: it tells which search page scene the files belong to.
 */
public final class SearchReceiveMsgUtil {

    private static final String KEY_ENTRY = "entry";

    private SearchReceiveMsgUtil() {
    }

    /** The entry the result was sent for, or "" when the payload names none. */
    public static String getMsgType(JSONObject data) {
        if (data == null) {
            return "";
        }
        return data.optString(KEY_ENTRY, "");
    }

    /** The search page scene of the result: its entry. */
    public static String getScene(JSONObject data) {
        return getMsgType(data);
    }

    /** Whether the search page handles results of this entry. */
    public static boolean isSupportedType(String type) {
        return TextUtils.equals(type, "middle_searchpage")
                || TextUtils.equals(type, "middle_searchpage_ai_write")
                || TextUtils.equals(type, "middle_searchpage_translate");
    }
}
