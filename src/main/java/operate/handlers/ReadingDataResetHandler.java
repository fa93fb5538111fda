/*
 * Passes the response text to PresetBookManager as pending data and then calls addPresetBooks. The
 * setter runs first, so the pending text is in place before the books are added.
 */
package operate.handlers;

import app.operation.ResponseParser;
import app.shelf.PresetBookManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ReadingDataResetHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        String content = json.toString();
        PresetBookManager.setPendingData(content);
        PresetBookManager.addPresetBooks();
        return null;
    }
}
