/*
 * Mutable bag of named parameters; getParams hands out the live map, so callers add entries to it
 * directly, and LinkedHashMap keeps insertion order.
 */
package app.chatstate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ParamsHolder {
    @NotNull
    private final Map<String, Object> params;

    public ParamsHolder() {
        params = new LinkedHashMap<>();
    }

    @NotNull
    public final Map<String, Object> getParams() {
        return params;
    }
}
