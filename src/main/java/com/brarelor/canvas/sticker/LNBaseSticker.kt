/*
 * Keeps a sticker's placement as a Matrix applied to a width×height rectangle, and draws its
 * selection frame with a close button. initUpdate or postUpdate rebuild the matrix and the corner
 * points. translate, scale and rotate then post-multiply the matrix, remap the points through
 * updatePoints, and call the updatePosition or updateScaleAndRotation hooks that subclasses
 * override. onDraw reads scale and rotation back out of the matrix so it can draw the frame in
 * unscaled sticker coordinates. Two helpers convert between screen pixels and normalized image
 * coordinates for a preview letterboxed inside the canvas.
 */
package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import com.brarelor.canvas.PreviewSizeManager
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.alrivik.ui.resource.ResourceUtil

import kotlin.jvm.JvmField
import kotlin.math.sqrt

import util.DimenUtil

/**
 * Subclasses must set width and height, and left/top for initUpdate, before calling either update
 * method; every transform does nothing while either size is zero.
 */
abstract class LNBaseSticker(context: Context) : ISupportOperation {
    var matrix: Matrix = Matrix()
    protected var context: Context
    protected var mLastSinglePoint = PointF()
    /**
     * Four corners, clockwise from the top-left, as x,y pairs, then the centre at indices 8 and 9;
     * mDstPoints holds the same ten values after mapping through matrix.
     */
    protected var mSrcPoints: FloatArray = floatArrayOf()
    protected var mDstPoints: FloatArray = floatArrayOf()
    /**
     * Mapped sticker centre, used as the pivot for rotate and scale and refreshed by updatePoints.
     */
    protected var mMidPointF = PointF()

    var stickerBitmapBound: RectF? = null
        private set
    /**
     * Hit area of the close button, rebuilt on each onDraw in the sticker's untransformed
     * coordinates rather than in screen pixels.
     */
    var delBitmapBound: RectF = RectF()
        private set

    @JvmField
    var isFocus: Boolean = false
    /**
     * 10dp in pixels; closeWidth and closeHeight are its diameter.
     */
    private val circleRadius: Float
    var circleCenterX = 0f
        private set
    var circleCenterY = 0f
        private set

    protected var width: Int = 0
    protected var height: Int = 0

    protected var left: Int = 0
    protected var top: Int = 0
    protected var mMode = 0

    var listener: OnStickerChangeListener? = null

    var nodeId: String = ""
        protected set
    var node: TextNode? = null
        protected set

    protected var centerX: Int = 0

    protected var centerY: Int = 0

    private var xPaint: Paint? = null
    private var circlePaint: Paint? = null

    val closeWidth: Int
        get() = (circleRadius * 2).toInt()

    val closeHeight: Int
        get() = (circleRadius * 2).toInt()

    init {
        this.context = context
        circleRadius = ResourceUtil.dpToPxF(10f)
    }

    protected fun convertImageToScreenCoordinates(
        position: FloatArray,
        surfacePostion: IntArray
    ) {
        // Fits the preview aspect ratio ded into the canvas: a relatively wider preview fills the
        // canvas width, otherwise the height, and the leftover space is split into equal margins.
        // Example: canvas 1000x1000 and preview 2000x1000 give ded 2, a 1000x500 image area and
        // extraHeight 250.
        val canvasWidth = PreviewSizeManager.getInstance().canvasWidth
        val canvasHeight = PreviewSizeManager.getInstance().canvasHeight
        val ded: Float =
            PreviewSizeManager.getInstance().previewWidth.toFloat() / PreviewSizeManager.getInstance().previewHeight
        var paddingPadHeight: Float = canvasHeight.toFloat()
        var paddingPadWidth: Float = canvasWidth.toFloat()

        var okWidth: Float = paddingPadWidth
        var okHeight: Float = (paddingPadHeight)
        if (ded > (paddingPadWidth) / (paddingPadHeight)) {
            okWidth = paddingPadWidth
            okHeight = okWidth / ded
        } else {
            okHeight = paddingPadHeight
            okWidth = (ded * okHeight)
        }
        val extraWidth: Float = ((paddingPadWidth) - okWidth) / 2
        val extraHeight: Float = ((paddingPadHeight) - okHeight) / 2

        // Input runs from -1 to 1 with y pointing up; this maps it to 0..1 with y pointing down.
        // In the example, (1, 1) becomes (1, 0) and lands at screen (1000, 250), the image's
        // top-right corner.
        val imgSqX: Float = (position[0] + 1) / 2
        val imgSqY: Float = (1 - position[1]) / 2

        val realDrawX = extraWidth + imgSqX * okWidth
        val realDrawY = extraHeight + imgSqY * okHeight


        // Truncated toward zero, not rounded.
        surfacePostion[0] = realDrawX.toInt()
        surfacePostion[1] = realDrawY.toInt()
    }

    /**
     * Inverse of convertImageToScreenCoordinates using the same letterbox fit; returns false and
     * leaves img_position untouched when the point lies outside the fitted image area, with points
     * on its edges counting as inside.
     */
    protected fun convertScreenToImageCoordinates(
        surfacePostion: IntArray,
        img_position: FloatArray
    ): Boolean {
        val canvasWidth = PreviewSizeManager.getInstance().canvasWidth
        val canvasHeight = PreviewSizeManager.getInstance().canvasHeight
        val ded: Float =
            PreviewSizeManager.getInstance().previewWidth.toFloat() / PreviewSizeManager.getInstance().previewHeight
        var paddingPadHeight: Float = canvasHeight.toFloat()
        var paddingPadWidth: Float = canvasWidth.toFloat()

        var okWidth: Float = paddingPadWidth
        var okHeight: Float = (paddingPadHeight)
        if (ded > (paddingPadWidth) / (paddingPadHeight)) {
            okWidth = paddingPadWidth
            okHeight = okWidth / ded
        } else {
            okHeight = paddingPadHeight
            okWidth = (ded * okHeight)
        }
        val extraWidth: Float = ((paddingPadWidth) - okWidth) / 2
        val extraHeight: Float = ((paddingPadHeight) - okHeight) / 2

        val inImage =
            !(surfacePostion[0] < extraWidth || surfacePostion[0] > extraWidth + okWidth || surfacePostion[1] < extraHeight || surfacePostion[1] > extraHeight + okHeight)
        if (!inImage) {
            return false
        }

        val imgX = surfacePostion[0] - extraWidth
        val imgY = surfacePostion[1] - extraHeight

        // With the earlier example, screen (500, 250) gives imgX 500 and imgY 0, and so image (0,
        // 1).
        img_position[0] = 2 * (imgX / okWidth) - 1
        img_position[1] = 1 - 2 * (imgY / okHeight)

        return true
    }

    /**
     * True when the mapped sticker centre lies inside the letterboxed image area; the converted
     * coordinates themselves are discarded.
     */
    val isNeedTouch: Boolean
        get() {
            val degree_location = intArrayOf(0, 0)
            degree_location[0] = mMidPointF.x.toInt()
            degree_location[1] = mMidPointF.y.toInt()

            val img_position = floatArrayOf(0f, 0f)

            return convertScreenToImageCoordinates(degree_location, img_position)
        }

    /**
     * Draws nothing unless the sticker is focused and has a positive size. circlePaint and xPaint
     * are force-unwrapped, so initUpdate or postUpdate must have run first.
     */
    override fun onDraw(canvas: Canvas, paint: Paint) {
        if (width <= 0 || height <= 0 || !isFocus) {
            return
        }
        canvas.save()
        // 贴图进缩放、旋转、平移变换后的四个点
        val points = mDstPoints.clone()
        val values = FloatArray(9)
        matrix.getValues(values)
        // The scale on each axis is the length of a matrix column, so it stays correct while the
        // matrix also rotates.
        val scaleX =
            sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y])
        val scaleY =
            sqrt(values[Matrix.MSKEW_X] * values[Matrix.MSKEW_X] + values[Matrix.MSCALE_Y] * values[Matrix.MSCALE_Y])
        // x，y轴相对于父控件的旋转角度
        val rotate = Math.toDegrees(
            Math.atan2(values[Matrix.MSKEW_X].toDouble(), values[Matrix.MSCALE_X].toDouble())
        ).toFloat()
        // 平移，缩放，旋转
        canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
        // For a rotation by θ, MSKEW_X holds -sin θ, so the atan2 above yields -θ; that is why the
        // canvas is rotated by -rotate.
        canvas.scale(scaleX, scaleY)
        canvas.rotate(-rotate)
        // 贴图边框
        canvas.drawLine(
            (mSrcPoints[0]) - PADDING,
            (mSrcPoints[1]) - PADDING,
            (mSrcPoints[2]) + PADDING,
            (mSrcPoints[3]) - PADDING,
            paint
        )
        // The frame is drawn in untransformed sticker coordinates with each corner pushed PADDING
        // outward, so the canvas transform scales the padding too.
        canvas.drawLine(
            (mSrcPoints[2]) + PADDING,
            (mSrcPoints[3]) - PADDING,
            (mSrcPoints[4]) + PADDING,
            (mSrcPoints[5]) + PADDING,
            paint
        )
        canvas.drawLine(
            (mSrcPoints[4]) + PADDING,
            (mSrcPoints[5]) + PADDING,
            (mSrcPoints[6]) - PADDING,
            (mSrcPoints[7]) + PADDING,
            paint
        )
        canvas.drawLine(
            (mSrcPoints[6]) - PADDING,
            (mSrcPoints[7]) + PADDING,
            (mSrcPoints[0]) - PADDING,
            (mSrcPoints[1]) - PADDING,
            paint
        )

        // The close button sits on the padded top-right corner (width, 0); its hit box reaches
        // PADDING further left and up than the circle itself.
        circleCenterX = (mSrcPoints[2]) + PADDING
        circleCenterY = (mSrcPoints[3]) - PADDING
        delBitmapBound.set(
            (circleCenterX) - (PADDING + circleRadius),
            (circleCenterY) - (PADDING + circleRadius),
            (circleCenterX) + circleRadius,
            (circleCenterY) + circleRadius
        )
        canvas.drawCircle(
            circleCenterX,
            circleCenterY,
            circleRadius,
            circlePaint!!
        )

        // The two strokes of the X each extend half the radius from the centre in both directions.
        val path = Path().apply {
            val line_x = circleRadius * 0.5f
            moveTo(circleCenterX - line_x, circleCenterY - line_x)
            lineTo(circleCenterX + line_x, circleCenterY + line_x)
            moveTo(circleCenterX + line_x, circleCenterY - line_x)
            lineTo(circleCenterX - line_x, circleCenterY + line_x)
        }
        canvas.drawPath(path, xPaint!!)
        canvas.restore()
    }

    /**
     * Resets to an identity placement moved to left/top, using the stored width and height.
     * scale(1, 1) leaves the matrix as it is but still runs the updateScaleAndRotation hook.
     */
    fun initUpdate(isUpdatePosition: Boolean) {
        matrix = Matrix()
        mSrcPoints = floatArrayOf(
            0f,
            0f, width.toFloat(),
            0f, width.toFloat(),
            height.toFloat(), 0f,
            height.toFloat(), (width / 2).toFloat(), (height / 2).toFloat()
        )
        mDstPoints = mSrcPoints.clone()
        stickerBitmapBound = RectF(0f, 0f, width.toFloat(), height.toFloat())
        delBitmapBound = RectF(0f, 0f, closeWidth.toFloat(), closeHeight.toFloat())
        translate(left.toFloat(), top.toFloat(), isUpdatePosition)
        scale(1f, 1f)

        // The fill ends up DKGRAY, because the second colour assignment overrides LTGRAY.
        circlePaint = Paint().apply {
            setStyle(Paint.Style.FILL)
            color = Color.LTGRAY
            isAntiAlias = true
            color = Color.DKGRAY
        }
        xPaint = Paint().apply {
            setStyle(Paint.Style.STROKE)
            color = Color.WHITE
            strokeWidth = DimenUtil.dp2pxValue(2f).toFloat()
            isAntiAlias = true
        }
    }

    /**
     * Rebuilds the placement from explicit values. width and height are stored before the
     * transforms so their size checks pass. Order matters: translate moves mMidPointF first, so
     * scale and rotation then pivot about the moved centre. The rotation is applied with its sign
     * flipped.
     */
    fun postUpdate(
        rotation: Float,
        scaleX: Float,
        scaleY: Float,
        transX: Float,
        transY: Float,
        width: Int,
        height: Int
    ) {
        matrix = Matrix()
        // Paints are created only when missing, so a sticker set up here without initUpdate can
        // still be drawn.
        if (circlePaint == null) {
            circlePaint = Paint().apply {
                setStyle(Paint.Style.FILL)
                color = Color.LTGRAY
                isAntiAlias = true
                color = Color.DKGRAY
            }
        }
        if (xPaint == null) {
            xPaint = Paint().apply {
                setStyle(Paint.Style.STROKE)
                color = Color.WHITE
                strokeWidth = DimenUtil.dp2pxValue(2f).toFloat()
                isAntiAlias = true
            }
        }
        mSrcPoints = floatArrayOf(
            0f,
            0f, width.toFloat(),
            0f, width.toFloat(),
            height.toFloat(), 0f,
            height.toFloat(),
            (width / 2).toFloat(), (height / 2).toFloat()
        )
        mDstPoints = mSrcPoints.clone()
        stickerBitmapBound = RectF(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        delBitmapBound = RectF(0f, 0f, closeWidth.toFloat(), closeHeight.toFloat())
        this.width = width
        this.height = height

        translate(transX, transY, true)
        scale(scaleX, scaleY)
        rotate(-rotation)
    }

    /**
     * Each transform is post-multiplied, so it applies after the existing placement, in screen
     * space.
     */
    override fun rotate(degrees: Float) {
        if (width > 0 && height > 0) {
            matrix.postRotate(degrees, mMidPointF.x, mMidPointF.y)
            updatePoints()
            updateScaleAndRotation()
        }
    }

    override fun scale(sx: Float, sy: Float) {
        if (width > 0 && height > 0) {
            matrix.postScale(sx, sy, mMidPointF.x, mMidPointF.y)
            updatePoints()
            updateScaleAndRotation()
        }
    }

    /**
     * Unlike rotate and scale, translation calls updatePosition only when asked to and never calls
     * updateScaleAndRotation.
     */
    override fun translate(dx: Float, dy: Float, isUpdatePosition: Boolean) {
        if (width > 0 && height > 0) {
            matrix.postTranslate(dx, dy)
            updatePoints()
            if (isUpdatePosition) {
                updatePosition()
            }
        }
    }

    protected fun updatePoints() {
        if (width > 0 && height > 0) {
            matrix.mapPoints(mDstPoints, mSrcPoints)
            // Stores the mapped centre, indices 8 and 9, as the new pivot.
            mMidPointF[mDstPoints[8]] = mDstPoints[9]
        }
    }

    /**
     * Hook for subclasses; empty in this class.
     */
    open fun updatePosition() {
    }

    protected open fun updateScaleAndRotation() {
    }

    companion object {
        const val MODE_NONE: Int = 0
        const val MODE_SINGLE: Int = 1
        const val MODE_MULTIPLE: Int = 2

        /**
         * 15dp in pixels: how far the frame and close button sit outward from the sticker's
         * corners.
         */
        val PADDING: Int = DimenUtil.dp2pxValue(15f)
    }
}
