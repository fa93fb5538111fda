/*
 * Works like BookStoreTabHandler but writes to the V2 tab key, so the two tab payloads are kept
 * side by side rather than replacing each other.
 */
package operate.handlers;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import gv2.PreferenceManager2;

public class BookStoreTabV2Handler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        String content = json.toString();
        PreferenceManager2.getInstance("novel").putString("FLAG_BOOK_STORE_TAB_V2_DATA", content);
        return null;
    }
}
