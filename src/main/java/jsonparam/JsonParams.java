package jsonparam;

import org.json.JSONObject;

/**
 * Reads the common fields of the extra info that comes with a request to open a book.
 */
public final class JsonParams {

    private JsonParams() {
    }

    /** The "from" entry (where the open came from), as DirectOpenStats reports it; "" when absent. */
    public static String getFrom(JSONObject extraInfo) {
        return extraInfo != null ? extraInfo.optString("from") : "";
    }
}
