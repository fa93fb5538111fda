package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;

/**
 * A page's view of the shared image cache: finds the cached entry of one of the page's image
 * requests and records the page's names on its entries. A primary name (the page's category) is
 * recorded as the entry's value, a label (the page's title) as the entry's name, as
 * ImageCache.CropInfo reads them back.
 */
class CompleteTask {

    @NonNull
    private final ImageCache imageCache;

    CompleteTask(@NonNull ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @NonNull
    ImageCache getImageCache() {
        return imageCache;
    }

    /** The cached entry of the request, or null when there is no request or no entry. */
    @Nullable
    ImageCache.CropInfo findCropInfo(@Nullable RequestSignature ref) {
        if (ref == null) {
            return null;
        }
        return imageCache.getCropInfo(ref);
    }

    void bindName(@NonNull RequestSignature ref, @Nullable String name) {
        imageCache.record(ref, name, null);
    }

    void bindLabel(@NonNull RequestSignature ref, @Nullable String label) {
        imageCache.record(ref, null, label);
    }
}
