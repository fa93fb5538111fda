/*
 * Provides a SmartRefreshLayout header that shows a looping Lottie animation, centred horizontally
 * above its own top edge, which slides and fades in as the user pulls. The layout drives it
 * through callbacks: a state change to PullDownToRefresh resets and plays the animation, and None
 * stops it. While the header is dragged, onMoving moves and fades it, onStartAnimator keeps it
 * playing during the refresh, and onFinish shrinks and stops it. The finished flag and the saved
 * refreshState keep onMoving from repositioning the animation while refreshing, and after a finish
 * unless the user is dragging.
 */
package com.talvovex.home.tab.recommend

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import kotlin.jvm.JvmOverloads
import kotlin.math.min
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil

class ASLottieRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SimpleComponent(context, attrs, 0), RefreshHeader {

    private val lottieView = LottieAnimationView(context)
    private var finished = false
    private var headerHeight = 0
    private var refreshState: RefreshState? = null

    init {
        // FixedFront keeps the header fixed and drawn in front of the content, which onInitialized
        // also leaves untranslated.
        mSpinnerStyle = SpinnerStyle.FixedFront
        minimumHeight = SmartUtil.dp2px(100f)
        lottieView.setAnimation("lottie/loading/data.json")
        lottieView.alpha = 0f
        addView(lottieView)
        // 30dp in pixels, e.g. 90px at density 3. It is used both as the animation's square size
        // and in the motion math of onMoving.
        headerHeight = (30 * resources.displayMetrics.density).toInt()
    }

    /**
     * The content is left in place while the header is pulled; only the animation moves.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
        kernel
            .requestDefaultTranslationContentFor(this, false)
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Shrinks the view while playback stops; returning 0 asks the layout for no extra delay
        // before it closes the header.
        lottieView.animate().scaleX(0f).scaleY(0f)
        lottieView.cancelAnimation()
        // From now on, onMoving ignores the header's retraction unless the user drags again.
        finished = true
        return 0
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
        if (!lottieView.isAnimating) {
            lottieView.playAnimation()
        }
    }

    override fun onStateChanged(
        layout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState,
    ) {
        refreshState = newState
        when (newState) {
            RefreshState.None -> {
                lottieView.cancelAnimation()
                // Rewinds to the first frame so the next pull starts the animation from the
                // beginning.
                lottieView.progress = 0f
            }
            RefreshState.PullDownToRefresh -> {
                // Undoes the zero scale left by onFinish and clears finished so onMoving tracks
                // the pull again.
                finished = false
                lottieView.visibility = VISIBLE
                lottieView.translationY = 0f
                lottieView.scaleX = 1f
                lottieView.scaleY = 1f
                if (!lottieView.isAnimating) {
                    lottieView.playAnimation()
                }
            }
            else -> {}
        }
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int,
    ) {
        if (refreshState == RefreshState.Refreshing) return
        if (isDragging || !finished) {
            // With headerHeight 90: offset 40 gives min(40, 65) = 40, so the view follows the
            // finger; offset 120 gives min(120, 105) = 105, half speed past 90. Alpha is 10×4/90 ≈
            // 0.44 at offset 10 and reaches 1 from 22.5.
            lottieView.translationY = min(offset.toFloat(), offset / 2f + headerHeight / 2f)
            lottieView.alpha = min(1f, offset * 4f / headerHeight)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val child1 = lottieView
        val width = measuredWidth
        val childWidth = child1.measuredWidth
        val childHeight = child1.measuredHeight
        val inEditMode = isInEditMode
        // The child occupies the band from -childHeight to 0 just above the header's top;
        // translationY in onMoving brings it into view.
        val cl = width / 2 - childWidth / 2
        val ct = -childHeight
        val cr = width / 2 + childWidth / 2
        val cb = 0
        child1.layout(cl, ct, cr, cb)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The header takes the full size it is offered, while the animation is always measured as
        // an exact headerHeight square.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec),
        )
        lottieView.measure(
            MeasureSpec.makeMeasureSpec(
                headerHeight,
                MeasureSpec.EXACTLY,
            ),
            MeasureSpec.makeMeasureSpec(
                headerHeight,
                MeasureSpec.EXACTLY,
            ),
        )
    }
}
