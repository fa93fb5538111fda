package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messaging.MessageBus;
import scanloading.ImageConvertData;

/**
 * Opens the image convert loading window on given images: each image's local file (from its cache
 * id, else its url) becomes a page converted to bizName ("pictureword", "table" ...), at most
 * maxCount of them; extras "entry" names where it was started from.
 */
public class ImagePickerLauncher {

    public static void open(List<PickerImage> images, String bizName, int maxCount, boolean pickMore,
                            Map<String, Object> extras, ValueCallback<Boolean> callback) {
        List<String> paths = new ArrayList<>();
        if (images != null) {
            for (PickerImage image : images) {
                if (image == null || paths.size() >= maxCount) {
                    continue;
                }
                String path = CacheEntry2.resolve(image.getCacheId());
                if (TextUtils.isEmpty(path)) {
                    path = CacheEntry2.fromUrl(image.getUrl());
                }
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        Object entry = extras != null ? extras.get("entry") : null;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_IMAGE_CONVERT_LOADING, 0, 0,
                new ImageConvertData(paths, bizName, maxCount, entry != null ? entry.toString() : null));
        if (callback != null) {
            callback.onReceiveValue(!paths.isEmpty());
        }
    }
}
