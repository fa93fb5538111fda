package com.alrivik.feature.cameraasset.util;

import com.google.gson.Gson;

/** The one Gson the camera asset code parses its answers with. */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
