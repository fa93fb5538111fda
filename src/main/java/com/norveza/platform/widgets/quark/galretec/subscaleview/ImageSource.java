package com.norveza.platform.widgets.quark.galretec.subscaleview;

/**
 * Image sources for {@link SubsamplingScaleImageView}, made by the subsampling-scale-image-view
 * library.
 */
public final class ImageSource {

    private ImageSource() {
    }

    /** A source for a file path or a content/file/asset uri string. */
    public static com.davemorrissey.labs.subscaleview.ImageSource uri(String uri) {
        return com.davemorrissey.labs.subscaleview.ImageSource.uri(uri);
    }
}
