/*
 * A full-size frame view that wraps a single LayerContainer and passes it the same context and
 * view model it was given.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel

@SuppressLint("ViewConstructor")
class BradaVan(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context) {
    init {
        // The child fills both width and height, so the layer container covers the whole frame.
        addView(
            LayerContainer(context, bradaVanContext, bradaVanVModel),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
}
