/*
 * Hosts BradaVan as a transparent window with the status bar hidden, swipe gestures off and
 * single-top off, and sets the status bar to locked black on each theme change.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

@SuppressLint("ViewConstructor")
class BradaVanWindow(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel,
    context: Context
) : AbsWindow(context) {

    init {
        setStatusBarShow(false)
        setEnableSwipeGesture(false)
        setTransparent(true)
        setSingleTop(false)
        addLayer(BradaVan(context, bradaVanContext, bradaVanVModel))
        // Called once during setup so the black status-bar settings take effect before any theme
        // change happens.
        onThemeChanged()
    }


    override fun onThemeChanged() {
        super.onThemeChanged()
        with(mStatusBarParam) {
            setColorLocked(true)
            style = 1
            setColor(Color.BLACK)
        }
        changeStatusBarTheme(mStatusBarParam)
    }
}
