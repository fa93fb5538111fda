/*
 * An overlay that shows the camera zoom as a lever with a large ratio label, and hides itself 2
 * seconds after the latest update. A CameraZoomLeverView fills the layout and a bold centred
 * TextView sits above it; the layout starts GONE. Values pushed in by callers arrive through
 * showZoomValue, while values the user picks on the lever go through dispatchZoomChange. That
 * method forwards them to onAdjustZoomListener and refreshes the label. Both paths clear every
 * pending message on mainHandler before posting a new hide, so only the timer from the latest
 * update runs.
 */
package com.alrivik.feature.study.main.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

@SuppressLint("SetTextI18n")
class CameraZoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsCameraZoomLayout(context, attrs, defStyleAttr) {

    private val zoomLayerView by lazy {
        createZoomLayerView(context)
    }
    private val zoomRatioTextView by lazy {
        createZoomRatioTextView(context)
    }
    /**
     * Bound to the main looper, so the delayed hide changes visibility on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one lambda so both the showZoomValue and dispatchZoomChange timers run the same hide
     * step.
     */
    private val hideAction = {
        hideLayout(this)
    }

    init {
        zoomLayerView.onAdjustZoomListener = { value, isFromUser ->
            dispatchZoomChange(this, value, isFromUser)
        }
        addView(zoomLayerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        zoomRatioTextView.setTextColor(Color.WHITE)
        zoomRatioTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
        zoomRatioTextView.gravity = Gravity.CENTER
        zoomRatioTextView.typeface = Typeface.DEFAULT_BOLD
        addView(zoomRatioTextView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })
        visibility = GONE
    }

    override fun updateZoom(currentValue: Float, upperValue: Float, lowerValue: Float) {
    }

    override fun showZoomValue(zoom: Float?, upperValue: Float, lowerValue: Float, autoHide: Boolean) {
        if (autoHide) {
            // With autoHide on, a null zoom hides the layout at once.
            if (zoom == null) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            zoomLayerView.setZoomValues(zoom, upperValue, lowerValue)
            // Formatting uses the default locale: 2.345f gives "2.3×", and locales with a decimal
            // comma give "2,3×".
            zoomRatioTextView.text = "%.1f".format(zoom) + "×"
            // Passing null removes all callbacks and messages on this handler, which restarts the
            // 2000 ms countdown.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({ runCallback(hideAction) }, 2000)
        } else {
            // Without autoHide, visibility and any pending timer are left as they are, and a null
            // zoom changes nothing.
            zoom?.let {
                zoomLayerView.setZoomValues(it, upperValue, lowerValue)
                zoomRatioTextView.text = "%.1f".format(zoom) + "×"
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears pending hides so none runs after the view leaves the window.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun setExpand(expand: Boolean) {
    }

    companion object {
        private fun createZoomLayerView(context: Context): CameraZoomLeverView =
            CameraZoomLeverView(context)

        private fun createZoomRatioTextView(context: Context): TextView = TextView(context)

        /**
         * Both runners invoke the action synchronously on the thread that calls them.
         */
        private fun runCallback(action: () -> Unit) {
            action()
        }

        private fun runCallbackNow(action: () -> Unit) {
            action()
        }

        /**
         * Lever changes restart the hide timer but do not set the layout visible.
         */
        private fun dispatchZoomChange(
            layout: CameraZoomLayout,
            value: Float,
            isFromUser: Boolean
        ) {
            layout.onAdjustZoomListener?.invoke(value, isFromUser)
            layout.zoomRatioTextView.text = "%.1f".format(value) + "×"
            layout.mainHandler.removeCallbacksAndMessages(null)
            layout.mainHandler.postDelayed(
                { runCallbackNow(layout.hideAction) },
                2000
            )
        }

        private fun hideLayout(layout: CameraZoomLayout) {
            layout.visibility = View.GONE
        }
    }
}
