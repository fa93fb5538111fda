package spm;

import java.util.HashMap;
import java.util.Map;

/** The arguments of a stat event, built up one by one. */
public final class StatArgs {

    public static final String KEY_CATEGORY = "category";

    private final Map<String, String> args = new HashMap<>();

    private StatArgs() {
    }

    public static StatArgs create() {
        return new StatArgs();
    }

    public StatArgs setCategory(String category) {
        return put(KEY_CATEGORY, category);
    }

    public StatArgs put(String key, String value) {
        if (key != null) {
            args.put(key, value);
        }
        return this;
    }

    /** A copy of the arguments set so far. */
    public Map<String, String> build() {
        return new HashMap<>(args);
    }
}
