/*
 * Opens the create-search bar with the local image path from PhotoViewerConfig.downloadImage.
 */
package com.alrivik.feature.quamera.photoviewer

import app.mellazo.ui.MellaZoHelper

suspend fun showButtonAction(image:PhotoItem.ImageItem2?) {
    val maskPath = PhotoViewerConfig.downloadImage(
        image?.image
    )
    MellaZoHelper.openCreateSearchBar(maskPath)
}
