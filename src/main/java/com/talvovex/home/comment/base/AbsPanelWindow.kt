/*
 * Base window for overlay panels: fully transparent, with no background, status bar mode 0, and
 * swipe gestures and edge sliding turned off.
 */
package com.talvovex.home.comment.base

import android.content.Context
import android.view.animation.Animation
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

abstract class AbsPanelWindow(context: Context) : AbsWindow(context) {

    init {
        this.setWindowTransparent(true)
        this.setTransparent(true)
        isSingleTop = false
        setEnableBackground(false)
        statusBarParam.setMode(0)
        layerContainer.setBackgroundColor(0)
        setBackgroundColor(0)
        isEnableSwipeGesture = false
        setEnableEdgeSlide(false)
        isEnableSwipeGesture = false
    }

    /**
     * Keeps the inherited push animation but shortens it to 3 ms, so the panel appears almost at
     * once; a null animation stays null.
     */
    override fun getPushAnimation(): Animation? {
        return super.getPushAnimation()?.apply {
            duration = 3L
        }
    }
}
