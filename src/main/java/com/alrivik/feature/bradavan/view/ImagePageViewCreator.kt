/*
 * Builds an ImagePageView for a page model, using the context given at construction.
 */
package com.alrivik.feature.bradavan.view

import android.content.Context
import com.alrivik.feature.bradavan.model.PageVModel

class ImagePageViewCreator(private val context: Context) {

    fun createPageView(vModel: PageVModel): PageView {
        return ImagePageView(context, vModel)
    }
}
