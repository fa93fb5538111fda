/*
 * Builds a full-screen loading overlay for template generation: a dimmed mask behind a centered
 * column holding an animation, a status label and a cancel pill. Tapping the cancel row passes the
 * time the dialog has been shown to an optional suspend callback, then dismisses the dialog. The
 * private argb helper supplies the mask color from float channels.
 */
package com.brarelor.panel.template

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.UiThread
import appcontext.AppContextHolder
import com.alrivik.feature.quamera.tools.func.dp
import com.alrivik.feature.quamera.tools.func.dpF
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TemplateLoadingHelper {
    /**
     * Must run on the main thread because it creates views; the dialog itself is built on the
     * context from AppContextHolder.
     */
    @UiThread
    fun createTemplateCostLoadingDialog(callBack: (suspend (Long) -> Unit)?): OverlayDialog = fullScreenDialog(

        AppContextHolder.getContext()) {
        setCancelable(false, false)
        // Traced through argb: alpha 0.75 gives 0.75 * 255 + 0.5 = 191.75, which truncates to 191
        // (0xBF), so the mask is 0xBF000000, black at about 75% opacity.
        maskColor = argb(0.75f, 0f, 0f, 0f)
        content { dialog ->

            val lottieView = ExLottieView(context, true, "lottie/ai_studio/waiting/star/")
            // A 128dp square, centered horizontally inside the vertical column.
            val lottieParams = FrameLayout.LayoutParams(128.dp, 128.dp).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            lottieView.layoutParams = lottieParams

            val generatingText = TextView(context).apply {

                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER_HORIZONTAL
                text = "正在生成"
            }

            val cancelTextTextView = TextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(18.dp, 8.dp, 18.dp, 8.dp)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(Color.WHITE)
                text = "取消"
            }
            val frameLayout = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    topMargin = 12.dp
                }
                background = ResourceUtil.createRoundRectBackground(
                    Color.WHITE,
                    1.dp,
                    Color.TRANSPARENT,
                    18.dpF
                )
                addView(cancelTextTextView)
            }
            // This row spans the full width, so a tap anywhere across it counts as cancel, not
            // only a tap on the pill.
            val cancelTouchContainer = LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                this.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                setOnClickListener {
                    // Only the first tap reports and dismisses; later taps are ignored.
                    isEnabled = false
                    // Report how long the dialog was shown, then dismiss it on the main thread
                    CoroutineScope(Dispatchers.Main).launch {
                        // The callback is suspend and runs on Main, so the dismiss below waits
                        // until it returns; with a null callback the dialog just dismisses. For
                        // example, shown at 1000 ms and tapped at 3500 ms, it receives 2500.
                        callBack?.invoke(

                            System.currentTimeMillis() - dialog.showTimeMillis
                        )
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            // The dialog is reused, so the row takes taps again on its next show.
                            isEnabled = true
                        }
                    }
                }
                addView(frameLayout)
            }
            // Children stack top to bottom in add order: animation, label, then cancel row.
            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                addView(lottieView)
                addView(generatingText)
                addView(cancelTouchContainer)
            }
            addView(linearLayout)
        }
    }

    // Packs float channels in [0, 1] into an ARGB color int
    private fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int =
        ((alpha * 255.0f + 0.5f).toInt() shl 24) or
            ((red * 255.0f + 0.5f).toInt() shl 16) or
            ((green * 255.0f + 0.5f).toInt() shl 8) or
            (blue * 255.0f + 0.5f).toInt()

}
