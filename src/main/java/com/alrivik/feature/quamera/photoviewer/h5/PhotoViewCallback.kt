/*
 * Two optional hooks, null by default, matching CommonPhotoCallback's first two.
 */
package com.alrivik.feature.quamera.photoviewer.h5

data class PhotoViewCallback(
    val onEnterAnimationEnd: (() -> Unit)? = null,
    val onExit: (() -> Unit)? = null
)
