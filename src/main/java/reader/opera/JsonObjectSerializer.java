/*
 * ResponseParser returning the object's compact JSON text as a String, matching
 * quitRecommendSlot's String type.
 */
package reader.opera;

import app.operation.ResponseParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JsonObjectSerializer implements ResponseParser {
    @Override
    @Nullable
    public Object serialize(@NotNull JSONObject object) {
        return object.toString();
    }
}
