/*
 * Shows the photo viewer as a full-screen transparent window. It hides the status bar, turns off
 * swipe and edge-slide gestures, and pushes with a zero-length animation. Touches are ignored
 * until 500 ms after the window gets state 12. Releasing the back key calls exitListener instead
 * of the default handling. Push and show states are forwarded to NavigationBarManager, and state
 * 13 reports stay time.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.animation.Animation
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.camera.contract.TrackPageImpl
import stat.PhotoPreviewStat

open class CommonPhotoViewerWindow(context: Context) : AbsWindow(context) {


    /**
     * Invoked when the back key is released; the default does nothing, so back is swallowed unless
     * this is set.
     */
    var exitListener: () -> Unit = {}

    /**
     * Stays false until 500 ms after state 12; this class never sets it back to false.
     */
    var touchEnable = false

    // Stat page passed to PhotoPreviewStat.reportStayTime
    var utStatPage: TrackPageImpl? = null

    init {
        setWindowTransparent(true)
        setTransparent(true)
        setSingleTop(false)
        setEnableBackground(false)
        layerContainer.setBackgroundColor(Color.TRANSPARENT)
        layerContainer.isClickable = true
        // The listener returns true, so touches on the layer container are consumed instead of
        // reaching windows beneath.
        layerContainer.setOnTouchListener { _, _ -> true }

        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        setBackgroundColor(Color.TRANSPARENT);
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        setEnableSwipeGesture(false)
    }

    override fun getPushAnimation(): Animation {
        val animation = super.getPushAnimation()
        // A duration of 0 makes the push appear instantly.
        animation.setDuration(0)
        return animation
    }

    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        // The context is cast to Activity, so these branches need the window to be built with an
        // Activity context.
        if (state == 2.toByte() || state == 1.toByte()) {
            NavigationBarManager.getInstance().onWindowPush(context as Activity)
        } else if (state == 3.toByte() || state == 5.toByte()) {
            NavigationBarManager.getInstance().onWindowShow(context as Activity)
        } else if (state == 13.toByte()) {
            // utStatPage is passed as is, even when null.
            PhotoPreviewStat.reportStayTime(utStatPage)
        } else if (state == 12.toByte()) {
            postDelayed({
                touchEnable = true
            }, 500)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_UP is intercepted; the matching ACTION_DOWN falls through to the default
        // dispatch.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            exitListener.invoke()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches are swallowed until touchEnable is set
        return if (!touchEnable) true else super.dispatchTouchEvent(ev)
    }
}
