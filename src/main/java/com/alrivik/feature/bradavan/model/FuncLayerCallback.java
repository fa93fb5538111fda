package com.alrivik.feature.bradavan.model;

import androidx.annotation.Nullable;

/**
 * Hears that the picture viewer's h5 function layer is ready, with the id of its web view (null
 * when it has none).
 */
public interface FuncLayerCallback {
    void onResult(@Nullable Integer webViewId);
}
