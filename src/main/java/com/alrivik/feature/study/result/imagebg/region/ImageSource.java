package com.alrivik.feature.study.result.imagebg.region;

import androidx.annotation.NonNull;

/**
 * The image a {@link SubsamplingScaleImageView} shows: a local file path or a file/content/asset
 * uri, read through the subsampling-scale-image-view library.
 */
public final class ImageSource {

    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    /** A file path ("/sdcard/a.jpg") or a uri string ("file://…", "content://…"). */
    @NonNull
    public static ImageSource fromPath(@NonNull String path) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(path));
    }

    com.davemorrissey.labs.subscaleview.ImageSource toSource() {
        return source;
    }
}
