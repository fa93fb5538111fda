package com.seltarel.photoviewer

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.function.Function2

/**
 * Builder for a gallery preview opened from a grid: set [imageList], [currentIndex] and the
 * [recyclerView] whose children are the thumbnails (child order follows the adapter positions),
 * then `create(loader).show()`. show uses the values set at that moment and clears them.
 */
object WelleVex2WidgetManager {

    @JvmStatic
    var imageList: List<String> = emptyList()

    @JvmStatic
    var currentIndex: Int = 0

    @JvmStatic
    var recyclerView: RecyclerView? = null

    /** Wraps the loader that fills each preview page. */
    @JvmStatic
    fun create(loader: Function2<ImageView, String, Unit>): Preview = Preview(loader)

    class Preview internal constructor(private val loader: Function2<ImageView, String, Unit>) {

        /** Shows the preview; nothing happens without a list or a recyclerView context. */
        fun show() {
            val urls = imageList.toList()
            val index = currentIndex
            val list = recyclerView
            imageList = emptyList()
            currentIndex = 0
            recyclerView = null
            if (urls.isEmpty() || list == null) {
                return
            }
            PhotoViewerManager.show(list.context, urls, index, { view, url -> loader.invoke(view, url) }) { position ->
                list.findViewHolderForAdapterPosition(position)?.itemView
            }
        }
    }
}
