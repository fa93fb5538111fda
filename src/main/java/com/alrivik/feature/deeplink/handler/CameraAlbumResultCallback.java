/*
 * Callback for a JS API result. On an OK status, it parses the result string into cached image
 * entries with CameraAlbumPicPickHandler.parseCachedImages. It then starts their export through
 * PickedImageUtils with the entry, camera type and extras captured at construction. A non-OK
 * status or a null parse result does nothing.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.brivanix.cache.CacheEntry;
import jsapi.JsApiCallback;

import java.util.List;
import java.util.Map;

public final class CameraAlbumResultCallback implements JsApiCallback {

    public final String entry;

    public final int cameraType;

    /**
     * This is a raw Map, passed through to the export unchanged.
     */
    public final Map extras;

    public CameraAlbumResultCallback(String entry, int cameraType, Map extras) {
        this.entry = entry;
        this.cameraType = cameraType;
        this.extras = extras;
    }

    @Override
    public final void onResult(JSApiResult jSApiResult) {
        if (jSApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {

            String result = jSApiResult.getResult();

            List<CacheEntry.CacheImageEntry> cachedImages = CameraAlbumPicPickHandler.parseCachedImages(result);
            if (cachedImages != null) {
                PickedImageUtils.startExport(cachedImages, this.entry, this.cameraType, this.extras, "", null);
            }
        }
    }
}
