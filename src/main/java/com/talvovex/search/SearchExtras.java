/*
 * Holds a mutable map of extra search values that keeps insertion order because it is a
 * LinkedHashMap. getExtras returns the map itself, so callers add and read entries on it directly.
 */
package com.talvovex.search;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SearchExtras {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    private Map<String, Object> extras = (Map)(new LinkedHashMap());

    @NotNull
    public final Map<String, Object> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Map) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.extras;
    }
}
