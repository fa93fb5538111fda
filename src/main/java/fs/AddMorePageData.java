package fs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one camera shot records about itself (orientations, the manual zoom "man_zm" ...), in the
 * order the values were put. It travels with the shot's photos to the page they become.
 */
public class AddMorePageData {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public AddMorePageData put(@NonNull String key, @Nullable String value) {
        values.put(key, value);
        return this;
    }

    @Nullable
    public String get(@NonNull String key) {
        return values.get(key);
    }

    /** The manual zoom of the shot; -1 when the camera did not report one, 0 when none was put. */
    public float getZoom() {
        String zoom = values.get("man_zm");
        if (zoom == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(zoom);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** A copy of the recorded values. */
    @NonNull
    public Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }
}
