package com.alrivik.feature.bradavan.model

import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel

/**
 * The state of the viewer's h5 function layer: how many pictures it shows, and the page's own
 * back handling (a layer that handles back itself, e.g. an open panel, consumes it).
 */
class WebLayerVModel(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) {
    /** The number of pictures the layer shows. */
    var picCount: Int = bradaVanContext.picInfoList?.size ?: 0
        private set

    /** Told when the number of pictures changes. */
    var picCountListener: ((Int) -> Unit)? = null

    /** Told of a long press on a page, at its x and y. */
    var longClickListener: ((Int, Int) -> Unit)? = null

    /** Asked on system back; true when the layer handled it. */
    var backHandler: (() -> Boolean)? = null

    fun onAddPicList(count: Int) {
        picCount = count
        picCountListener?.invoke(count)
    }

    fun onPageLongClick(x: Int, y: Int) {
        longClickListener?.invoke(x, y)
    }

    fun onSystemBack(): Boolean = backHandler?.invoke() ?: false

    fun destory() {
        picCountListener = null
        longClickListener = null
        backHandler = null
    }
}
