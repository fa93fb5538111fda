package com.alrivik.feature.cameraasset.util;

import com.google.gson.Gson;

/** The batch asset upload code's access to the shared Gson (see {@link GsonProvider}). */
public final class AssetBatchRunnable {

    private AssetBatchRunnable() {
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
