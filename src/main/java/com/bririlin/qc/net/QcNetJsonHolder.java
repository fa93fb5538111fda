/*
 * Reads the Json instance from hg.JsonProvider once at class initialization and hands out that
 * same instance on every call.
 */
package com.bririlin.qc.net;

import org.jetbrains.annotations.NotNull;

public final class QcNetJsonHolder {
    @NotNull
    private static final kotlinx.serialization.json.Json json = hg.JsonProvider.getJson();

    public static final kotlinx.serialization.json.Json getJson() {
        return json;
    }
}
