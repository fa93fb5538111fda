/*
 * Gets a local path for the item's image from PhotoViewerConfig.downloadImage. It then opens the
 * paint remover on that path, passing false as the second argument.
 */
package com.alrivik.feature.quamera.photoviewer

import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper
import host.HostServicesRegistry

suspend fun jumpPaintRemover(image:PhotoItem.ImageItem2?){
    val maskPath = PhotoViewerConfig.downloadImage(
        image?.image
    )
    (HostServicesRegistry.getInstance().getPaintRemoverHelper() as PaintRemoverHelper).openWithImage(
        maskPath,
        false
    )
}
