/*
 * Acts as a JS API callback that treats the result's data as a list of picked images. It parses
 * that list into image-cache items and passes them, along with the stored source, type, extra
 * parameters and export session, to PickedImageUtils.processImages.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.brivanix.cache.ImageCache;

import java.util.HashMap;
import java.util.List;

import export.ExportSession;
import jsapi.JsApiCallback;

public final class ImageSelectCallback implements JsApiCallback {

    public final String source;

    public final int type;

    public final HashMap extraParams;

    public final ExportSession exportSession;

    public ImageSelectCallback(String str, int i, HashMap hashMap, ExportSession exportSession) {
        this.source = str;
        this.type = i;
        this.extraParams = hashMap;
        this.exportSession = exportSession;
    }

    @Override // jsapi.JsApiCallback
    public final void onResult(JSApiResult jSApiResult) {
        // If parsing gives null or an empty list, nothing is processed and no error is reported to
        // anyone.
        List<ImageCache.Item> items = PickedImageUtils.parseItems(jSApiResult.getData());
        if (items != null && items.size() != 0) {
            PickedImageUtils.processImages(items, this.source, this.type, this.extraParams, "", this.exportSession);
        }
    }
}
