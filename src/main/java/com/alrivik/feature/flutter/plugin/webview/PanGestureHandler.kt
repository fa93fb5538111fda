/*
 * Forwards pan gestures from MotionEvents to Flutter over a MethodChannel. Every event is fed to
 * one VelocityTracker, and ACTION_DOWN records the raw start point. When needCallBack is true,
 * move and end events send onPanGesture with the velocity, the offset from the start point in
 * density-independent units, and a changed or end state. End events reset the start point, so
 * offsets are relative to the gesture only after a DOWN.
 */
package com.alrivik.feature.flutter.plugin.webview

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import appcontext.AppContextHolder
import gesture.PanEventHandler
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class PanGestureHandler(private val channel: MethodChannel) : PanEventHandler {

    /**
     * Raw screen coordinates of the last ACTION_DOWN, zero between gestures.
     */
    private var startRawX = 0f
    private var startRawY = 0f
    private val velocityTracker: VelocityTracker

    /**
     * Divides by density, so the result is in density-independent pixels rather than raw pixels:
     * 300 px at density 3.0 gives 100.
     */
    private fun convertToScreenPx(context: Context, pixelValue: Float): Float {
        val density = context.resources.displayMetrics.density

        return (pixelValue / density)
    }

    init {
        velocityTracker = VelocityTracker.obtain()
    }

    override fun handlePanEvent(event: MotionEvent, needCallBack: Boolean) {
        velocityTracker.addMovement(event)
        // Units of 1000 give velocity in pixels per second; it is computed for every event, even
        // DOWN, which sends nothing.
        velocityTracker.computeCurrentVelocity(1000)

        val velocityX = velocityTracker.xVelocity
        val velocityY = velocityTracker.yVelocity

        val velocityData = HashMap<String, Any>()
        velocityData["velocityX"] = velocityX
        velocityData["velocityY"] = velocityY

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startRawX = event.rawX
                startRawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                if (needCallBack) {
                    // Without an application context the move is dropped without sending.
                    val context: Context = AppContextHolder.getContext() ?: return
                    velocityData["x"] = convertToScreenPx(context, event.rawX - startRawX)
                    velocityData["y"] = convertToScreenPx(context, event.rawY - startRawY)
                    velocityData["state"] = "changed"
                    channel.invokeMethod("onPanGesture", velocityData)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                if (needCallBack) {
                    val context: Context? = AppContextHolder.getContext()
                    if (context != null) {
                        velocityData["x"] = convertToScreenPx(context, event.rawX - startRawX)
                        velocityData["y"] = convertToScreenPx(context, event.rawY - startRawY)
                        velocityData["state"] = "end"
                        channel.invokeMethod("onPanGesture", velocityData)
                    }
                }
                // The reset happens even when needCallBack is false or no context exists.
                startRawX = 0f
                startRawY = 0f
            }
        }
    }
}
