package com.alrivik.feature.quamera.photoviewer

import com.alrivik.feature.quamera.bean.Image

/**
 * Sealed, so a when over items is exhaustive. Only style can be reassigned after creation.
 */
sealed class PhotoItem {
    data class ImageExt(
        val data: Image?,
        var style: String
    ) : PhotoItem()

    /** A single image, as the download-then-open actions of the viewer take it. */
    data class ImageItem2(
        val image: Image?
    ) : PhotoItem()
}
