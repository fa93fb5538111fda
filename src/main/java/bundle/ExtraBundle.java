package bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra key/value pairs handed to a result page, which merges them into its own extras.
 */
public class ExtraBundle {
    @NonNull
    private final HashMap<String, String> values = new HashMap<>();

    public ExtraBundle(@Nullable Map<String, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    @NonNull
    public Map<String, String> asMap() {
        return values;
    }
}
