/*
 * Turns a loaded resource into a Bitmap by decoding the file at the resource's path. When that
 * yields no bitmap, it falls back to the loader's DownloadImageTask for the bundle name.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

import java.io.FileInputStream;

public final class ResourceBitmapCallback implements ValueCallback {
    public final String bundleName;
    public final ResourceLoader loader;
    public final ValueCallback callback;

    public ResourceBitmapCallback(ResourceLoader resourceLoader, ValueCallback valueCallback, String str) {
        this.loader = resourceLoader;
        this.callback = valueCallback;
        this.bundleName = str;
    }

    public final void onReceiveValue(Object obj) {
        IResourceService.IResource iResource = (IResourceService.IResource) obj;
        IResourceService.IResource iResource2 = iResource;
        Bitmap bitmap = null;
        if (iResource2 != null) {
            String path = iResource2.getPath();
            // The stream is closed whatever happens. A missing file or read error is logged and
            // leaves bitmap null, and decodeStream also returns null for data it cannot decode.
            try (FileInputStream fileInputStream = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (Exception e) {
                Log.e("ResourceLoader", "read file error", e);
            }
        }
        ValueCallback valueCallback = this.callback;
        // A decoded bitmap ends the work here even when the callback is null, so no download
        // starts in that case.
        if (bitmap != null) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(bitmap);
                return;
            }
            return;
        }
        // The download result passes through NonNullBitmapCallback first, so a null download
        // result never reaches the caller.
        ValueCallback bitmapCallback = new BitmapCallback(valueCallback);
        this.loader.new DownloadImageTask(this.bundleName, new NonNullBitmapCallback(bitmapCallback)).schedule();
    }
}
