package com.alrivik.feature.quamera.photoviewer

import android.view.View

/** Told when a photo in the viewer is long-pressed; the press is consumed either way. */
fun interface PhotoLongClickListener {
    fun onLongClick(view: View)
}
