package openentry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and fills the open request of the web novel worker: {"data": {"bookInfo": {...},
 * "extraInfo": {"extendsInfo": {"page_open_source": ..., "page_from": ...}}}}.
 */
public final class OpenEntryHelper {

    private OpenEntryHelper() {
    }

    /**
     * Where the reader is opened from: extendsInfo's page_open_source, else its page_from; "" when
     * the payload holds neither.
     */
    public static String getOpenEntry(JSONObject payload) {
        JSONObject extendsInfo = getExtendsInfo(payload);
        if (extendsInfo == null) {
            return "";
        }
        String entry = extendsInfo.optString("page_open_source");
        if (TextUtils.isEmpty(entry)) {
            entry = extendsInfo.optString("page_from");
        }
        return entry;
    }

    /**
     * Stores the book id worked out for the request in its bookInfo, so the reader opened with
     * this payload sees it. An empty id or a payload without bookInfo is left as it is.
     */
    public static void saveBookId(JSONObject payload, String bookId) {
        if (payload == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        JSONObject data = payload.optJSONObject("data");
        JSONObject bookInfo = data != null ? data.optJSONObject("bookInfo") : null;
        if (bookInfo == null) {
            return;
        }
        try {
            bookInfo.put("bookId", bookId);
        } catch (JSONException ignore) {
        }
    }

    private static JSONObject getExtendsInfo(JSONObject payload) {
        if (payload == null) {
            return null;
        }
        JSONObject data = payload.optJSONObject("data");
        JSONObject extraInfo = data != null ? data.optJSONObject("extraInfo") : null;
        return extraInfo != null ? extraInfo.optJSONObject("extendsInfo") : null;
    }
}
