package com.alrivik.feature.quamera.photoviewer

import android.view.View
import androidx.fragment.app.Fragment
import com.alrivik.feature.quamera.bean.Image
import com.alrivik.feature.quamera.photoviewer.photoview.PhotoView
import windowframe.WindowListener
import java.lang.ref.WeakReference

/**
 * The state of the photo viewer that is open: its pictures, pages and position, the list it was
 * opened from, how its pictures load, and the page that hears the hosting window's life.
 */
object PhotoViewerConfig {

    /** The viewer page; it hears when the window that hosts it is hidden. Hears nothing until a page sets itself. */
    @JvmStatic
    var page: WindowListener = object : WindowListener {
        override fun onWindowCreated() {}
        override fun onWindowActive() {}
        override fun onWindowInactive() {}
        override fun onWindowHidden() {}
    }

    /** The pictures shown, one per page. */
    @JvmStatic
    var srcData: MutableList<String?> = ArrayList()

    /** The page fragments, in the order of srcData. */
    @JvmStatic
    var fragments: MutableList<Fragment> = ArrayList()

    /** The extra items of each page, by position. */
    @JvmStatic
    var photoMetas: MutableMap<Int, Map<String, PhotoItem>> = HashMap()

    /** The list or pager the viewer was opened from; it follows the selected page. */
    @JvmStatic
    var scrollViewRef: WeakReference<View>? = null

    /** The view that holds the pages. */
    @JvmStatic
    var pageViewRef: WeakReference<View>? = null

    /** Where the picture goes back to on exit, in screen coordinates. */
    @JvmStatic
    var exitPoint: IntArray = intArrayOf(0, 0)

    @JvmStatic
    var imageLoader: ((PhotoView, String) -> Unit)? = null

    @JvmStatic
    var extImageLoader: ((PhotoView, String, Map<String, PhotoItem>?) -> Unit)? = null

    /** Runs when a picture is tapped. */
    @JvmStatic
    var photoClickListener: (() -> Unit)? = null

    @JvmStatic
    var currentPosition: Int = 0
        private set

    @JvmStatic
    fun setPosition(position: Int) {
        currentPosition = position
    }

    @JvmStatic
    fun getPageView(): View = pageViewRef?.get()!!

    @JvmStatic
    fun getExitLocation(): IntArray = exitPoint

    @JvmStatic
    fun getPhotoMeta(position: Int): Map<String, PhotoItem>? = photoMetas[position]

    @JvmStatic
    fun onPhotoClick() {
        photoClickListener?.invoke()
    }

    /** Saves the picture to a local file (three tries, half a second apart); null when it fails. */
    suspend fun downloadImage(image: Image?): String? = downloadImage(image, 3, 500L)
}
