/*
 * Keeps a single Json instance, created from JsonCodec defaults when the class loads and returned
 * to every caller.
 */
package com.bririlin.qc.net;

import codec.JsonCodec;

import org.jetbrains.annotations.NotNull;

public final class NetJsonHolder {
    @NotNull
    private static final kotlinx.serialization.json.Json json = JsonCodec.defaultJson();

    public static final kotlinx.serialization.json.Json getJson() {
        return json;
    }
}
