package com.seltarel.photoviewer

import android.view.View
import android.widget.ImageView

/**
 * Builder for a single-image preview grown from an on-screen ImageView:
 * `PhotoViewer.setData(url, imageView).setContainer(list)` then
 * `PhotoViewer.setImageLoader { view, url -> ... }.start()`. start shows the preview through
 * [PhotoViewerManager] and clears the builder state; without data or a loader it does nothing.
 */
object PhotoViewer {

    private var url: String? = null
    private var sourceView: ImageView? = null
    private var container: View? = null
    private var imageLoader: ((ImageView, String) -> Unit)? = null

    /** The image to show and the thumbnail it is shown from. */
    @JvmStatic
    fun setData(url: String, imageView: ImageView): PhotoViewer {
        this.url = url
        this.sourceView = imageView
        return this
    }

    /**
     * The scrolling view holding the thumbnail. Its context is used when the thumbnail is gone,
     * and a thumbnail no longer inside it is treated as off screen.
     */
    @JvmStatic
    fun setContainer(container: View?): PhotoViewer {
        this.container = container
        return this
    }

    /** Loads an url into a preview page. */
    @JvmStatic
    fun setImageLoader(loader: (ImageView, String) -> Unit): PhotoViewer {
        this.imageLoader = loader
        return this
    }

    @JvmStatic
    fun start() {
        val showUrl = url
        val loader = imageLoader
        val source = sourceView
        val holder = container
        clear()
        if (showUrl.isNullOrEmpty() || loader == null) {
            return
        }
        val context = source?.context ?: holder?.context ?: return
        PhotoViewerManager.show(context, listOf(showUrl), 0, loader) {
            source?.takeIf { holder == null || isInside(it, holder) }
        }
    }

    private fun isInside(view: View, ancestor: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === ancestor) {
                return true
            }
            parent = parent.parent
        }
        return false
    }

    private fun clear() {
        url = null
        sourceView = null
        container = null
        imageLoader = null
    }
}
