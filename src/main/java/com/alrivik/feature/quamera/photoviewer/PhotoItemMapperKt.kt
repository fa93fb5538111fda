/*
 * Wraps each Image in an ImageExt stored under one fixed key, giving each image a single-entry
 * map.
 */
package com.alrivik.feature.quamera.photoviewer

import com.alrivik.feature.quamera.bean.Image

fun List<Image>.toPhotoItems(style: String): List<MutableMap<String, PhotoItem>>? {
    // An empty list yields an empty list; the result is never null.
    return map {
        mutableMapOf("photo_viewer_ext_image_ext" to PhotoItem.ImageExt(
            data = it, style = style
        ))
    }
}
