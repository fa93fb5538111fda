package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import app.share6.ShareParams;

/**
 * The storage permission answer of an "imagePreview" share: once granted, the page's preview
 * image is taken and shared like an H5 snapshot.
 */
final class ImagePreviewShareCallback implements ValueCallback<Boolean> {
    private final JSONObject params;
    private final int windowId;
    private final ShareParams.Builder builder;

    ImagePreviewShareCallback(JSONObject params, int windowId, ShareParams.Builder builder) {
        this.params = params;
        this.windowId = windowId;
        this.builder = builder;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        if (granted != null && granted) {
            JSApiBizHandler.requestH5SnapshotForShare(params, windowId, builder);
        }
    }
}
