/*
 * Shows a content view over a full-screen layer, placed next to an on-screen anchor point and kept
 * inside margins below the status bar and above the bottom edge. show() stores the anchor and
 * opens the dialog. Each layout of the layer recomputes the allowed rect, shifts the content by
 * translation and derives a pivot that the show animation scales and fades from. animateDismiss()
 * plays the reverse animation and only then runs the base dismissal. The showAnimator and
 * hideAnimator fields are shared state that stop a second show or hide from starting while one is
 * already set. Subclasses can adjust either animator through prepareAnimator.
 */
package com.alrivik.chat_native.contentview.dialog.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.interpolator.EaseInterpolator as DialogInterpolator
import app.popup2.DialogState
import app.popup2.PopupHolder
import helper.StatusBarHelper
import util.DimenUtil
import kotlin.math.max
import kotlin.math.min

/**
 * 根据位置显示的弹窗
 * 弹出位置会尽量跟随[location]，但内部会受到边界约束
 */
open class ViewLocationDialog(
    context: Context, content: View, dialogContext: PopupHolder
) : DialogState(dialogContext) {

    private val contentView: View = content
    /**
     * Fills the whole dialog, so taps that reach it outside the content dismiss the dialog.
     */
    private val contentLayer: ContentLayer = ContentLayer(context)
    private val contentRect: Rect = Rect()
    private var anchorLocation: IntArray? = null
    /**
     * Stays null until positionContent runs with a usable anchor, and the show animation then
     * keeps the view's existing pivot.
     */
    private var pivotPoint: IntArray? = null
    /**
     * Read once at construction and reused by every layout.
     */
    private val statusBarHeight = StatusBarHelper.getStatusBarHeight(context)

    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null

    init {
        addContentView(contentLayer, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // Centred by gravity, so the content's left and top always stay at the centred spot, and
        // positionContent moves it only through translation.
        contentLayer.addView(content, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })
        contentLayer.setOnClickListener {
            animateDismiss()
        }
    }

    private fun getStatusBarHeight(): Int {
        return statusBarHeight
    }

    fun show(location: IntArray?, animate: Boolean = true) {
        anchorLocation = location
        showDialog()
        // Does not restart a show animation that is already running, and shows the content at full
        // size without animation when animate is false.
        hideAnimator?.let {
            // Listeners are removed before cancel so that onAnimationCancel does not call
            // performDismiss and close the dialog that is being shown.
            it.removeAllListeners()
            it.cancel()
            hideAnimator = null
        }
        if (!animate) {
            contentView.alpha = 1f
            contentView.scaleX = 1f
            contentView.scaleY = 1f
        }
        if (animate && showAnimator == null) {
            val showValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 200L
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    contentView.alpha = progress
                    // The pivot is read on every frame because a layout that follows the start can
                    // still set or change it.
                    pivotPoint?.let { point ->
                        contentView.pivotX = point[0].toFloat()
                        contentView.pivotY = point[1].toFloat()
                    }
                    // The scale runs from 0.5 to 1: progress 0 gives 0.5, 0.5 gives 0.75 and 1
                    // gives 1.
                    contentView.scaleX = 0.5f + progress * 0.5f
                    contentView.scaleY = 0.5f + progress * 0.5f
                }
                interpolator = DialogInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        showAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        showAnimator = null
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
            }
            prepareAnimator(showValueAnimator, contentLayer)
            showAnimator = showValueAnimator
            // A zero measured width means the layer has not been laid out yet. The start then
            // waits for the first onLayout, so translation and pivot exist first, and the callback
            // clears itself so later layouts don't restart it.
            if (contentLayer.measuredWidth <= 0) {
                contentLayer.onCustomLayoutFinish = {
                    showAnimator?.start()
                    contentLayer.onCustomLayoutFinish = null
                }
            } else {
                showValueAnimator.start()
            }
        }
    }

    final override fun animateDismiss() {
        // A hide already in progress turns repeated calls into no-ops.
        if (hideAnimator == null) {
            // An unstarted show animation fires no listener on cancel, so its reference and any
            // deferred start are cleared here as well.
            showAnimator?.cancel()
            showAnimator = null
            contentLayer.onCustomLayoutFinish = null
            val hideValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 200L
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    contentView.alpha = progress
                    contentView.scaleX = 0.5f + progress * 0.5f
                    contentView.scaleY = 0.5f + progress * 0.5f
                }
                interpolator = DialogInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        hideAnimator = null
                        // The base dismissal runs whether the hide ends or is cancelled.
                        performDismiss()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        hideAnimator = null
                        performDismiss()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
            prepareAnimator(hideValueAnimator, contentLayer)
            hideAnimator = hideValueAnimator
            hideValueAnimator.start()
        }
    }

    /**
     * Called after the update and end listeners are attached and before start. For the show
     * animation it is also called before a start that waits for layout.
     */
    protected open fun prepareAnimator(animator: ValueAnimator, contentLayer: ContentLayer) {
    }

    fun getContentView(): View {
        return contentView
    }

    protected fun getContentRect(): Rect {
        return contentRect
    }

    protected fun getContentLayer(): ContentLayer {
        return contentLayer
    }

    /**
     * This override is final, so the base class's own dismissal is reached only through super
     * here, after the hide animation.
     */
    private fun performDismiss() {
        super.animateDismiss()
    }

    inner class ContentLayer(context: Context) : FrameLayout(context) {
        init {
            // Clears the flag that would let the FrameLayout skip drawing itself.
            setWillNotDraw(false)
        }

        var onCustomLayoutFinish: (() -> Unit)? = null
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        override fun draw(canvas: Canvas) {
            super.draw(canvas)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // 确定contentRect 去除系统栏后, contentView能放置的区域
            contentRect.set(
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(20f) + getStatusBarHeight(),
                right - DimenUtil.dpToPx(12f),
                bottom - DimenUtil.dpToPx(34f)
            )
            positionContent(contentView, this)
            // Runs after positioning, so a waiting show animation starts with the final
            // translation and pivot.
            onCustomLayoutFinish?.invoke()
        }
    }

    private fun positionContent(content: View, parent: View) {
        val location = anchorLocation ?: return
        // A null or (0,0) anchor leaves the content centred and the pivot unchanged.
        if (location[0] == 0 && location[1] == 0) {
            return
        }
        val showAnchorInParent = IntArray(2)
        val parentScreenLocation = IntArray(2)
        parent.getLocationOnScreen(parentScreenLocation)
        // Converts the anchor from screen coordinates to the layer's own coordinates.
        showAnchorInParent[0] = (location[0] - parentScreenLocation[0])
        showAnchorInParent[1] = (location[1] - parentScreenLocation[1])

        val contentWidth = content.measuredWidth
        val contentHeight = content.measuredHeight
        val contentOriginLeft = content.left
        val contentOriginTop = content.top

        // An anchor in the left half puts the content's left edge at it, pulled left so the right
        // edge stays within contentRect.right. An anchor in the right half puts the right edge at
        // it, kept at least contentRect.left. With a width of 1080, content 400 wide and an anchor
        // x of 900, the left edge is max(36, 500) = 500.
        val contentFinalLeft: Int = if (showAnchorInParent[0] < parent.measuredWidth / 2f) {
            min(contentRect.right - contentWidth, showAnchorInParent[0])
        } else {
            max(contentRect.left, showAnchorInParent[0] - contentWidth)
        }
        val contentFinalTop: Int
        val anchorY = showAnchorInParent[1]
        // 默认在Anchor点的上方显示
        if (anchorY - contentHeight / 2f > 0) {
            contentFinalTop = max(anchorY - contentHeight, contentRect.top)
        } else {
            contentFinalTop = min(contentRect.bottom - contentHeight, anchorY)
        }
        content.translationX = (contentFinalLeft - contentOriginLeft).toFloat()
        content.translationY = (contentFinalTop - contentOriginTop).toFloat()
        // The pivot is the anchor relative to the content's final top-left corner, clamped to the
        // content bounds. With the anchor at x 500 and a final left of 100, pivotX is 400 if the
        // content is at least 400 wide. The hide animation does not set the pivot, so it scales
        // around whatever pivot the view last had.
        pivotPoint = intArrayOf(
            min(
                max(0, (showAnchorInParent[0] - (content.translationX + contentOriginLeft)).toInt()),
                contentWidth
            ),
            min(
                max(0, (showAnchorInParent[1] - (content.translationY + contentOriginTop)).toInt()),
                contentHeight
            )
        )
    }

    protected fun setShowAnimator(animator: ValueAnimator?) {
        // show() only builds an animation while showAnimator is null, so a non-null value set here
        // suppresses it until it is cleared.
        showAnimator = animator
    }

    protected fun setHideAnimator(animator: ValueAnimator?) {
        // animateDismiss() only runs while hideAnimator is null, so a non-null value here turns it
        // into a no-op.
        hideAnimator = animator
    }

}
