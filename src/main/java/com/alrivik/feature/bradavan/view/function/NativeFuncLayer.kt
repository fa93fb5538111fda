/*
 * Stacks the viewer's native overlay: a dark gradient and a TopToolbar at the top, and a gradient,
 * a BottomToolbar and an ImageInfoView at the bottom. It listens to nativeLayerFlow in the view
 * model's scope and fades the whole layer in or out over 200 ms. VisibilityAnimatorListener sets
 * the final visibility when a fade ends. The layer reacts only while enable is true.
 */
package com.alrivik.feature.bradavan.view.function

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.FuncLayerType
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import kotlinx.coroutines.launch
import util.DimenUtil

class NativeFuncLayer(
    context: Context, val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context) {


    private val topBgView: View
    private val topToolbar: TopToolbar
    private val bottomBgView: View
    private val bottomToolbar: BottomToolbar
    private val imageInfoView: ImageInfoView
    /**
     * Taken once from the context's layer type; while it is false, nativeLayerFlow values are
     * ignored and the layer keeps its current state.
     */
    var enable = bradaVanContext.funcLayerType == FuncLayerType.NATIVE

    init {
        topBgView = View(context)
        addView(topBgView, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(144f)))
        topToolbar = TopToolbar(context, bradaVanContext, bradaVanVModel)
        addView(
            topToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtil.dpToPx(60f)
        })

        bottomBgView = View(context)
        addView(bottomBgView, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(144f)).apply {
            gravity = Gravity.BOTTOM
        })
        bottomToolbar = BottomToolbar(context, bradaVanContext, bradaVanVModel)
        addView(bottomToolbar, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(88f)).apply {
            gravity = Gravity.BOTTOM
        })
        imageInfoView = ImageInfoView(context, bradaVanContext, bradaVanVModel)
        addView(imageInfoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            // The margin equals the bottom toolbar's 88 dp height, so the info view sits just
            // above it.
            bottomMargin = DimenUtil.dpToPx(88f)
        })
        initBackground()
        bradaVanVModel.scope.launch {
            bradaVanVModel.nativeLayerFlow.collect {
                if (enable) {
                    // Skip when the layer is already in the requested state
                    if (it && visibility == View.VISIBLE && alpha == 1f) {
                        return@collect
                    }
                    // A hide request still goes through while a fade-in is running, because only a
                    // layer that is not visible is skipped.
                    if (!it && visibility != View.VISIBLE) {
                        return@collect
                    }
                    if (it) {
                        // Made visible before fading in, because a gone view would show nothing
                        // during the animation.
                        visibility = View.VISIBLE
                    }
                    // Stops any running fade, so the new one starts from the current alpha.
                    animate().cancel()
                    animate().alpha(if (it) 1f else 0f)
                            .setDuration(200)
                        .setListener(VisibilityAnimatorListener(this@NativeFuncLayer, it)).start()
                }
            }
        }
    }

    fun initBackground() {
        // Semi-transparent black fades to transparent toward the middle, which darkens the screen
        // edges behind the toolbars.
        topBgView.setBackgroundDrawable(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x66000000, 0)))
        bottomBgView.setBackgroundDrawable(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0x66000000)))
    }

}
