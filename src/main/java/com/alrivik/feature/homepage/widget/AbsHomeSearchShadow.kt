package com.alrivik.feature.homepage.widget

import android.content.Context
import android.view.View

/**
 * The shadow drawn under the home search bar; each style sets its own image and visibility in
 * [updateShadow], which runs once the view is created.
 */
abstract class AbsHomeSearchShadow(context: Context) : View(context) {

    init {
        updateShadow()
    }

    abstract fun updateShadow()
}
