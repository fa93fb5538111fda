package app.params;

import androidx.annotation.Nullable;

import util.StringChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder class of Params. Features as flows:
 * <ul>
 * <li>Supports to add key -> value pairs;</li>
 * <li>Filter empty key and null value. </li>
 * </ul>
 */
public final class ParamsBuilder {

    private String message = "";
    private final Map<String, Object> params = new HashMap<>();

    private ParamsBuilder() {}

    /**
     * Create a new instance of {@link ParamsBuilder} with a key value pair
     *
     * @param key the key of params, empty key will be ignored
     * @return builder created
     */
    public static ParamsBuilder of(@Nullable String key, @Nullable Object value) {
        // Like put2, drops the pair when the key is empty or the value null, leaving an empty
        // builder.
        ParamsBuilder builder = new ParamsBuilder();
        if (!StringChecker.isEmpty(key) && value != null) {
            builder.params.put(key, value);
        }
        return builder;
    }

    /**
     * Create a new instance of {@link ParamsBuilder} with a message
     *
     * @param message the message
     * @return builder created
     */
    public static ParamsBuilder withMessage(String message) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.message = message;
        return builder;
    }

    /**
     * Add key value pair to params
     *
     * @param key the key of params, empty key will be ignored
     * @return the current builder
     */
    public ParamsBuilder put2(@Nullable String key, @Nullable Object value) {
        if (!StringChecker.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * build the params
     *
     * @return the built params
     */
    public Map<String, ?> build() {
        if (!StringChecker.isEmpty(message)) {
            // Written last, so it overwrites any "msg" value added through put2.
            params.put("msg", message);
        }
        // Returns the builder's own map, not a copy, so later put2 calls show up in it. Repeated
        // build() calls return the same map.
        return params;
    }
}
