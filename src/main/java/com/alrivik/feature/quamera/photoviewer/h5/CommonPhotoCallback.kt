/*
 * Bundles optional photo-viewer hooks, each null by default, so callers supply only those they
 * need.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.widget.ImageView

data class CommonPhotoCallback(
    val onEnterAnimationEnd: (()->Unit)? = null,
    val onExit: (()->Unit)? = null,
    val imageLoader: ((ImageView, ImageSource)->Unit)? = null,
    val onIntAlphaChange: ((Int)->Unit)? = null,
)
