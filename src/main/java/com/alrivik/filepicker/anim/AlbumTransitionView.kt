/*
 * Animates a vertical move of a float album container by drawing that container itself, shifted by
 * an offset, while the real one is hidden. bindAlbums has to run first: it works out the start and
 * target y, sets the anchor and hides it. dragBy and animateTo then change dragOffset. Each change
 * clamps the offset, redraws and reports a progress fraction to the listener. When an animation
 * ends, reset drops the anchor and hides this view before the caller's callback runs.
 */
package com.alrivik.filepicker.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import com.alrivik.filepicker.bottomalbum.BottomAlbumContainer
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import app.util.BarHeightUtils

@SuppressLint("ViewConstructor")
class AlbumTransitionView(context: Context) : View(context) {
    /**
     * 移动目标 View 的位置.
     *
     * @param fromOpen 指定是否打开
     * @param velocityPxPerSec 动画速度
     */
    fun animateTo(
        fromOpen: Boolean,
        velocityPxPerSec: Float,
        onAnimEnd: () -> Unit
    ) {
        // With no anchor from bindAlbums this returns at once, and onAnimEnd is never called.
        val anchor = anchorView ?: return
        if (startY == 0f) startY = anchor.top.toFloat()
        // A zero top means layout has not happened yet, so reading it is posted until after
        // layout.
        if (startY == 0f) {
            anchor.post {
                startY = anchor.top.toFloat()
                animateOffset(fromOpen, velocityPxPerSec, onAnimEnd)
            }
        } else {
            animateOffset(fromOpen, velocityPxPerSec, onAnimEnd)
        }
    }

    fun bindAlbums(
        isClose: Boolean,
        bottomAlbum: BottomAlbumContainer,
        floatAlbum: FloatAlbumContainer
    ) {
        // Cancelling also fires the old animator's end listener, so its reset and callback run
        // before the new anchor is stored.
        activeAnimator?.cancel()

        val tmp = IntArray(2)
        // 计算目标位置 targetY
        bottomAlbum.getLocationOnScreen(tmp)
        // Example: bottom album at screen y 1200, album view top 40, title 100, status bar 60
        // gives targetY 1080.
        targetY = (tmp[1] + bottomAlbum.getAlbumView().top).toFloat() - floatAlbum.titleHeight - BarHeightUtils.getStatusBarHeight()
        startY = floatAlbum.top.toFloat() // 为 0 时在 preDraw 中重新计算

        baseY = if (isClose) targetY else startY
        anchorView = floatAlbum

        // 隐藏 anchor 等待布局完成
        floatAlbum.visibility = INVISIBLE
        // A zero top means the container is not laid out, so this view stays transparent. The
        // pre-draw listener then sets startY and shows it. It returns true so drawing continues,
        // and stays registered until reset.
        if (startY == 0f) {
            alpha = 0f
            preDrawListener = ViewTreeObserver.OnPreDrawListener {
                positionOnContainer(floatAlbum)
                true
            }
            floatAlbum.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        } else {
            positionOnContainer(floatAlbum)
        }
    }

    fun reset() {
        // The listener is removed through the anchor's observer before the anchor is cleared,
        // since that is where it was added.
        anchorView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        anchorView = null
        visibility = GONE
        dragOffset = 0f
    }

    // 上下拖动
    fun dragBy(open: Boolean, offset: Float) {
        setOffset(open, offset)
    }

    val curY: Float
        get() = baseY + dragOffset

    private fun positionOnContainer(container: FloatAlbumContainer) {
        val location = IntArray(2)
        container.getLocationOnScreen(location)
        // The status bar height is subtracted so startY uses the same coordinate space as targetY.
        startY = location[1].toFloat() - BarHeightUtils.getStatusBarHeight()
        visibility = VISIBLE
        alpha = 1f
    }

    private var anchorView: View? = null
    private var baseY: Float = 0f
    private var startY: Float = 0f
    private var targetY: Float = 0f
    private var dragOffset: Float = 0f
    private var activeAnimator: Animator? = null
    private var progressListener: ((Float) -> Unit)? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    fun getOnProgressUpdate(): ((Float) -> Unit)? {
        return progressListener
    }

    fun setOnProgressUpdate(listener: ((Float) -> Unit)?) {
        progressListener = listener
    }

    private fun animateOffset(
        fromOpen: Boolean,
        velocityPxPerSec: Float,
        onAnimEnd: () -> Unit
    ) {
        // Listeners are removed before cancelling so the replaced animation cannot reset this view
        // or fire its old callback.
        activeAnimator?.removeAllListeners()
        activeAnimator?.cancel()
        val startOffset = dragOffset
        // Example: startY 300 and targetY 1080 give -780 when opening and 780 otherwise, which
        // matches how setOffset clamps each sign.
        val endOffset = if (fromOpen) startY - targetY else targetY - startY
        val distance = (endOffset - startOffset)

        val duration = getAnimDuration(velocityPxPerSec, distance)
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val fraction = it.animatedValue as Float
                setOffset(fromOpen, startOffset + (endOffset - startOffset) * fraction)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    reset()
                    onAnimEnd()
                }
            })
            interpolator = DecelerateInterpolator()
            this.duration = duration
        }
        animator.start()
        activeAnimator = animator
    }

    // 按速度计算动画时长, 最长 200ms
    private fun getAnimDuration(velocity: Float, distance: Float): Long {
        val absVelocity = abs(velocity)
        // Example: distance 780 at 7800 px/s gives 100 ms, at 3900 px/s it is capped at 200, and
        // zero velocity also gives 200.
        return if (absVelocity > 0f) min((1000 * abs(distance) / absVelocity).toLong(), 200L) else 200L
    }

    private fun setOffset(fromTargetY: Boolean, offset: Float) {
        dragOffset = if (fromTargetY) {
            min(0f, offset)
        } else {
            max(0f, offset)
        }
        invalidate()
        // Example: dragOffset -390 over a 780 px span gives progress 0.5, and a startY of 0 or
        // less reports 0.
        val progress = if (startY > 0) abs(dragOffset) / (targetY - startY) else 0f
        progressListener?.invoke(progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制目标 View
        val y = curY
        // Restoring in finally undoes the translation on the canvas even if drawing the anchor
        // throws.
        val saveCount = canvas.save()
        canvas.translate(0f, y)
        try {
            anchorView?.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }
}
