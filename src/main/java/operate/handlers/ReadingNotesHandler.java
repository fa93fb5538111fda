/*
 * Saves the non-empty response text in the "novel" preferences under the reading notes key and
 * always returns null.
 */
package operate.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.operation.ResponseParser;
import novel.publishguide.ReadingNotesGuide;
import org.json.JSONObject;
import gv2.PreferenceManager2;

public class ReadingNotesHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NonNull JSONObject json) {
        String content = json.toString();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The returned instance is not kept; only the call itself takes effect, and it happens
        // before the preference write.
        ReadingNotesGuide.getInstance();
        PreferenceManager2.getInstance("novel").putString("FLAG_READING_NOTES_DATA", content);
        return null;
    }
}
