/*
 * Shows a picture, turned by a rotation in degrees, scaled to fit between a top and a bottom
 * margin, with a crop frame over it and the tool bar below. The outer view wires the buttons:
 * rotate and reset change the inner area first and then tell the view model, and confirm sends
 * Confirm followed by the frame and rotation. The inner area keeps three values in step: the
 * picture's on-screen rectangle, its scale and the frame. Each layout pass recomputes them from
 * the bitmap, the turn and the stored crop, so a size change puts the frame back to the stored
 * crop or the whole picture.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import util.DimenUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The AI camera crop page: the picture (turned by the chosen rotation) with a crop frame the user
 * drags by its corners or moves, and the tool bar (cancel, rotate, reset, confirm). The frame starts
 * at the crop chosen last time. Confirming hands the frame, in the turned picture's pixels, and the
 * rotation to the view model.
 */
class AICameraCropView(context: Context, private val bizContext: CropContext) : FrameLayout(context) {

    private val cropArea = CropArea(context)
    private val toolBar = CropToolBar(context)
    /**
     * Set later through bindViewModel; until then the buttons still change the area, but nothing
     * is reported.
     */
    private var viewModel: AICameraCropViewModel? = null

    init {
        setBackgroundColor(Color.BLACK)
        addView(cropArea, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // The 96dp bottom margin keeps the picture clear of the tool bar, which sits 24dp
            // above the bottom.
            bottomMargin = DimenUtil.dp2px(96f)
            topMargin = DimenUtil.dp2px(48f)
        })
        addView(toolBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = DimenUtil.dp2px(24f)
        })
        // At this point the view has no size, so layoutPicture returns early; onSizeChanged lays
        // the picture out once a size is known.
        cropArea.setPicture(bizContext.bitmap, bizContext.rotation, bizContext.cropRect)

        toolBar.getCancel().setOnClickListener {
            viewModel?.dispatchAction(CropAction.Cancel())
        }
        toolBar.getRotate().setOnClickListener {
            // The area is turned first, so turn below is the new angle; rotating also drops the
            // stored crop, and the frame covers the whole turned picture.
            cropArea.rotate()
            viewModel?.dispatchAction(CropAction.Rotate(cropArea.turn))
        }
        toolBar.getReset().setOnClickListener {
            // Reset goes back to rotation 0 and the whole picture, not to the rotation and crop
            // the page was opened with.
            cropArea.setPicture(bizContext.bitmap, 0, null)
            viewModel?.dispatchAction(CropAction.Reset)
        }
        toolBar.getConfirm().setOnClickListener {
            val vm = viewModel ?: return@setOnClickListener
            // Confirm is sent before Listener, so the view model hears of the tap before it gets
            // the rect and rotation.
            vm.dispatchAction(CropAction.Confirm)
            vm.dispatchAction(CropAction.Listener(cropArea.cropRect(), cropArea.turn))
        }
    }

    fun bindViewModel(viewModel: AICameraCropViewModel) {
        this.viewModel = viewModel
    }

    /** Draws the turned picture fitted into the view and the crop frame over it. */
    private class CropArea(context: Context) : View(context) {
        private var bitmap: Bitmap? = null
        /**
         * The turn in degrees; the rotate button reads it after each turn.
         */
        var turn: Int = 0
            private set
        /**
         * Kept in turned-picture pixels and applied only in layoutPicture.
         */
        private var initialCrop: Rect? = null

        private val drawMatrix = Matrix()
        /**
         * Where the turned picture lies in this view; it stays empty until the picture is laid
         * out, and that empty state blocks touches and cropping.
         */
        private val imageRect = RectF()
        /**
         * The crop frame in view coordinates; the drag code keeps it inside imageRect.
         */
        private val frame = RectF()
        /**
         * View pixels per bitmap pixel. cropRect divides by it to turn frame coordinates back into
         * picture pixels.
         */
        private var scale = 1f
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = DimenUtil.dp2px(2f).toFloat()
        }
        private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
        /**
         * A touch within this distance of a corner on both axes grabs that corner.
         */
        private val touchSlop = DimenUtil.dp2px(24f).toFloat()
        /**
         * The smallest side a corner drag can leave the frame with.
         */
        private val minSize = DimenUtil.dp2px(48f).toFloat()
        /**
         * The target picked on ACTION_DOWN by cornerAt; -1 means moves are ignored.
         */
        private var dragCorner = -1
        private var lastX = 0f
        private var lastY = 0f

        fun setPicture(bitmap: Bitmap?, rotation: Int, crop: Rect?) {
            this.bitmap = bitmap
            this.turn = rotation
            this.initialCrop = crop
            layoutPicture()
        }

        fun rotate() {
            // Steps by 90 degrees and wraps around, so 270 becomes 0.
            turn = (turn + 90) % 360
            // A stored crop is in the old orientation's pixels and would no longer match.
            initialCrop = null
            layoutPicture()
        }

        /** The frame in the turned picture's pixels. */
        fun cropRect(): Rect {
            // Before layout or without a bitmap there is no scale, so an empty Rect is returned
            // instead of dividing.
            if (imageRect.isEmpty || scale == 0f) {
                return Rect()
            }
            // Example: with imageRect.left 40 and scale 0.5, a frame left of 140 gives (140 - 40)
            // / 0.5 = 200; the result is cut to an Int.
            return Rect(
                ((frame.left - imageRect.left) / scale).toInt(),
                ((frame.top - imageRect.top) / scale).toInt(),
                ((frame.right - imageRect.left) / scale).toInt(),
                ((frame.bottom - imageRect.top) / scale).toInt()
            )
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            layoutPicture()
        }

        private fun layoutPicture() {
            val bmp = bitmap
            drawMatrix.reset()
            imageRect.setEmpty()
            // Without a bitmap or a size, nothing is drawn and the frame is left as it is until
            // the next call.
            if (bmp == null || width == 0 || height == 0) {
                invalidate()
                return
            }
            // A quarter turn swaps the sides: a 4000x3000 bitmap turned 90 degrees lays out as
            // 3000 wide and 4000 tall.
            val odd = turn % 180 != 0
            val turnedWidth = (if (odd) bmp.height else bmp.width).toFloat()
            val turnedHeight = (if (odd) bmp.width else bmp.height).toFloat()
            // Fits the picture inside the view. Example: for a 1000x1500 view, min(1000/3000,
            // 1500/4000) = 0.333, giving a 1000x1333 picture whose top is about 83.
            scale = min(width / turnedWidth, height / turnedHeight)
            val left = (width - turnedWidth * scale) / 2
            val top = (height - turnedHeight * scale) / 2
            imageRect.set(left, top, left + turnedWidth * scale, top + turnedHeight * scale)
            // The order matters: the bitmap centre goes to the origin, the bitmap turns about that
            // centre, is scaled, and then moves to imageRect's centre, so it fills imageRect
            // exactly.
            drawMatrix.postTranslate(-bmp.width / 2f, -bmp.height / 2f)
            drawMatrix.postRotate(turn.toFloat())
            drawMatrix.postScale(scale, scale)
            drawMatrix.postTranslate(imageRect.centerX(), imageRect.centerY())
            val crop = initialCrop
            // The stored crop is mapped with the same scale and offset, then cut to the picture
            // where the two overlap.
            if (crop != null && !crop.isEmpty) {
                frame.set(
                    imageRect.left + crop.left * scale,
                    imageRect.top + crop.top * scale,
                    imageRect.left + crop.right * scale,
                    imageRect.top + crop.bottom * scale
                )
                frame.intersect(imageRect)
            } else {
                frame.set(imageRect)
            }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val bmp = bitmap ?: return
            canvas.drawBitmap(bmp, drawMatrix, bitmapPaint)
            // Four shade bands: above and below the frame across the picture's full width, then
            // left and right strips limited to the frame's height, so the bands never overlap.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint)
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint)
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint)
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint)
            canvas.drawRect(frame, framePaint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragCorner = cornerAt(event.x, event.y)
                    lastX = event.x
                    lastY = event.y
                    // Touches are taken only once the picture is laid out; returning false on down
                    // means no later events of that gesture arrive.
                    return !imageRect.isEmpty
                }
                MotionEvent.ACTION_MOVE -> {
                    // Deltas are measured from the previous event, so a drag moves the frame step
                    // by step.
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    lastX = event.x
                    lastY = event.y
                    when (dragCorner) {
                        // A corner drag moves only the two edges meeting at that corner, each
                        // clamped on its own.
                        0 -> { frame.left = clampX(frame.left + dx, true); frame.top = clampY(frame.top + dy, true) }
                        1 -> { frame.right = clampX(frame.right + dx, false); frame.top = clampY(frame.top + dy, true) }
                        2 -> { frame.left = clampX(frame.left + dx, true); frame.bottom = clampY(frame.bottom + dy, false) }
                        3 -> { frame.right = clampX(frame.right + dx, false); frame.bottom = clampY(frame.bottom + dy, false) }
                        4 -> {
                            // The move is clamped so no edge leaves the picture: with frame.left
                            // 50 and imageRect.left 40, a dx of -30 becomes max(-10, -30) = -10.
                            val mx = max(imageRect.left - frame.left, min(dx, imageRect.right - frame.right))
                            val my = max(imageRect.top - frame.top, min(dy, imageRect.bottom - frame.bottom))
                            frame.offset(mx, my)
                        }
                    }
                    invalidate()
                }
                // Ends the drag, so later moves change nothing until the next down.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragCorner = -1
            }
            return true
        }

        /** 0..3 for the corners (top-left, top-right, bottom-left, bottom-right), 4 inside, -1 outside. */
        private fun cornerAt(x: Float, y: Float): Int {
            val corners = arrayOf(
                floatArrayOf(frame.left, frame.top), floatArrayOf(frame.right, frame.top),
                floatArrayOf(frame.left, frame.bottom), floatArrayOf(frame.right, frame.bottom)
            )
            // Corners are tested in order 0 to 3, so where two corners lie within reach of the
            // touch, the lower index wins.
            corners.forEachIndexed { i, c ->
                if (abs(c[0] - x) <= touchSlop && abs(c[1] - y) <= touchSlop) return i
            }
            // A touch inside the frame but away from every corner moves the whole frame.
            return if (frame.contains(x, y)) 4 else -1
        }

        /**
         * Keeps a left edge between the picture's left and minSize short of the frame's right; a
         * right edge between minSize past the frame's left and the picture's right.
         */
        private fun clampX(x: Float, isLeft: Boolean): Float =
            if (isLeft) max(imageRect.left, min(x, frame.right - minSize))
            else min(imageRect.right, max(x, frame.left + minSize))

        /**
         * The same rule on the vertical axis, for top and bottom edges.
         */
        private fun clampY(y: Float, isTop: Boolean): Float =
            if (isTop) max(imageRect.top, min(y, frame.bottom - minSize))
            else min(imageRect.bottom, max(y, frame.top + minSize))
    }
}
