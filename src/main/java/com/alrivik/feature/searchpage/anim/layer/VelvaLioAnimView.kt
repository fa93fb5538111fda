package com.alrivik.feature.searchpage.anim.layer

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import com.alrivik.feature.velvalio.VelvaLioView
import app.ui.insets.InsetsAnimationCallback

/**
 * Moves a drawn VelvaLioView with the keyboard insets animation. The start and end offsets come
 * from the VelvaLioView's height plus the inset height, and each progress fraction interpolates
 * between them. onDraw paints the view that far above the bottom edge. Without a VelvaLioView, the
 * callbacks only record the inset height.
 */
class VelvaLioAnimView(context: Context) : View(context), InsetsAnimationCallback {

    private var velvaLioView: VelvaLioView? = null

    private var startOffset = 0F
    private var endOffset = 0F
    private var currentOffset = 0F

    /**
     * Only visible callbacks update this, so when hiding it still holds the keyboard height from
     * the last show.
     */
    private var insetHeight = 0

    private fun getVelvaLioHeight(): Int {
        return velvaLioView?.getVelvaLioImproveHeight() ?: 0
    }

    /**
     * Example with VelvaLio height 200 and keyboard 300: a show runs from 200 to 500, and a hide
     * runs from 200+300=500 to 0.
     */
    private fun updateOffsets(visible: Boolean, height: Int) {
        if (visible) {
            startOffset = getVelvaLioHeight().toFloat()
            endOffset = height + getVelvaLioHeight().toFloat()
        } else {
            startOffset = getVelvaLioHeight().toFloat() + insetHeight
            endOffset = 0F
        }
    }

    fun setVelvaLioView(velvaLioView: VelvaLioView) {
        this.velvaLioView = velvaLioView
    }

    /**
     * Clears the drawn view so later insets callbacks become no-ops; insetHeight is kept.
     */
    fun reset() {
        velvaLioView = null
        startOffset = 0F
        endOffset = 0F
        currentOffset = 0F
    }

    override fun onPrepare() {
    }

    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        if (visible) {
            insetHeight = height
        }
    }

    override fun onInsetsStart(
        visible: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
        if (visible) {
            insetHeight = height
        }
        if (velvaLioView == null) return
        updateOffsets(visible, height)
    }

    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        typeMask: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        if (velvaLioView == null) return
        // Linear interpolation: from 200 to 500 at fraction 0.5 gives 350.
        currentOffset = startOffset + (endOffset - startOffset) * fraction
        invalidate()
    }

    override fun onInsetsEnd(visible: Boolean, height: Int) {
        if (visible) {
            insetHeight = height
        }
        if (velvaLioView == null) return
        updateOffsets(visible, height)
        // Snaps to the final offset in case the last progress fraction was below 1.
        currentOffset = endOffset
    }

    override fun onAttachView(view: View) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a view height of 1000 and an offset of 350, the VelvaLioView is drawn from y=650.
        val transY = height.toFloat() - currentOffset
        val save = canvas.save()
        try {
            canvas.translate(0F, transY)
            velvaLioView?.draw(canvas)
        } finally {
            // Restoring in finally keeps the translation from leaking into later drawing if draw
            // throws.
            canvas.restoreToCount(save)
        }
    }
}
