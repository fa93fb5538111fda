/*
 * A FrameLayout holding a BradaVan context and view model, plus a compass web view set after
 * construction.
 */
package com.alrivik.feature.bradavan.view.web

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel

@SuppressLint("ViewConstructor")
class WebLayer(context: Context, val bradaVanContext: BradaVanContext, val bradaVanVModel: BradaVanVModel) :
    FrameLayout(context) {
    /**
     * Must be assigned before its first read, or access throws.
     */
    lateinit var compassWebView: ICompassWebView
}
