/*
 * Serializes the whole response back to JSON text and stores it under the score tips key in the
 * "novel" preference store. It returns null because no parsed value is handed back.
 */
package operate.handlers;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import gv2.PreferenceManager2;

public class BookScoreTipsHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        String content = json.toString();
        PreferenceManager2.getInstance("novel").putString("FLAG_QUARK_BOOK_SCORE_TIPS", content);
        // Each call overwrites the previously stored text, and callers always receive null.
        return null;
    }
}
