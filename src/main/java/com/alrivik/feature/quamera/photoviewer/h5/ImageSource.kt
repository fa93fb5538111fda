/*
 * Tags where a viewer image comes from, each case wrapping a nullable payload.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import com.talvovex.home.tab.editor.EditorImage2
import com.alrivik.feature.quamera.bean.Image

/**
 * Sealed, so a when over it must cover all four cases.
 */
sealed class ImageSource {
    data class Url(val url: String?): ImageSource()
    data class H5Image(val jsData: ImageData?) : ImageSource()
    data class NativeImage(val image: Image?) : ImageSource()
    data class AsImage(val images: EditorImage2?) : ImageSource()
}
