package operate.handlers;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Returns the response serialized back to its JSON string form.
 */
public class JsonTextHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        return json.toString();
    }
}
