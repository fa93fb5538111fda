package com.uc.compass.export.module;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

/** Loads images for native parts of the container from the resource store. */
public interface IResourceLoader {
    String getName();

    /** Loads the image at the URL from the store under root; the callback gets null when there is none. */
    void loadImage(String url, String root, ValueCallback<Bitmap> callback);
}
