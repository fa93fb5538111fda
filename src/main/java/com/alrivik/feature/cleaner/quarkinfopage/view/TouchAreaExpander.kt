/*
 * Runnable that widens a view's touch area by expansion pixels on every side, installing a
 * TouchDelegate on its parent and replacing any delegate set there; nothing happens if the parent
 * is not a View.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

class TouchAreaExpander(private val view: View, private val expansion: Int) : Runnable {

    override fun run() {
        val bounds = Rect().also {
            view.getHitRect(it)
        }
        bounds.inset(-expansion, -expansion)
        val delegate = TouchDelegate(bounds, view)
        (view.parent as? View)?.setTouchDelegate(delegate)
    }
}
