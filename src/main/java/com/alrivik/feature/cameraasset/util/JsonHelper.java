package com.alrivik.feature.cameraasset.util;

import com.google.gson.Gson;

/** The shared Gson of the camera asset code (see {@link GsonProvider}). */
public final class JsonHelper {

    private JsonHelper() {
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
