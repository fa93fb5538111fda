/*
 * Draws a circular action button inside the padded bounds. When an image is set, it shows that
 * image cropped to the circle; otherwise it fills the circle with a translucent color and draws a
 * centered 24dp icon. A stroke drawable is then drawn on top. onMeasure forces a square, and
 * onSizeChanged works out the radius and center and pre-renders the stroke as a circular bitmap.
 * onDraw clips to the circle on every frame, while the setters only store the image or icon and
 * call invalidate, so the image is cropped at draw time using the current radius.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.JvmOverloads
import util.DimenUtil

class QwenRoundActionItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Holds the stroke overlay rendered as a circle of the current diameter. It is assigned only
     * in onSizeChanged and drawn over whichever content path ran.
     */
    private var centerBitmap: Bitmap? = null
    /**
     * When non-null, this bitmap takes the place of both the background fill and centerIcon.
     */
    private var imageBitmap: Bitmap? = null
    private var centerIcon: Drawable? = null
    /**
     * The icon stays this fixed size whatever the radius is, so a small view can clip it.
     */
    private val iconSize = DimenUtil.dpToPx(24f)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }


    private var bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        isDither = true
    }

    private var clipPath = Path()
    private var strokeDrawable = ResourceUtil.getDrawable(R.drawable.home_camera_qwen_action_stroke)

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    /**
     * Scales the source to a square whose side is the diameter, which stretches a non-square
     * source, then paints a circle with a clamped shader of it so the corners stay transparent.
     * The radius must be positive, since a zero size would be rejected by Bitmap.createBitmap.
     * Example: radius 20.25 gives 40.5, which truncates to a 40x40 bitmap.
     */
    private fun makeCircleBitmap(bitmap: Bitmap): Bitmap {
        val bitmapSize = (radius * 2).toInt()
        // 目标容器
        val circleBmp = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)

        // 将图片缩放到指定size
        val bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true)

        val canvas = Canvas(circleBmp)
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = bitmapShader
        }
        // 圆心
        canvas.drawCircle(radius, radius, radius, paint)
        return circleBmp
    }

    /**
     * Renders the drawable into a square bitmap whose side is the smaller intrinsic dimension,
     * centering it so the longer axis is cropped evenly. A non-positive intrinsic size falls back
     * to 1px. The drawable's bounds are overwritten. Example: a 100x60 drawable gives a 60x60
     * bitmap with bounds (-20,0)-(80,60).
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        drawable ?: return null
        val drawableWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        val drawableHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val maxSize = minOf(drawableHeight, drawableWidth)
        val bitmap = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val horizontalOffset = (maxSize - drawableWidth) / 2
        val verticalOffset = (maxSize - drawableHeight) / 2
        drawable.setBounds(horizontalOffset, verticalOffset, horizontalOffset + drawableWidth, verticalOffset + drawableHeight)
        drawable.draw(canvas)
        return bitmap
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Radius stays 0 until onSizeChanged has seen a positive padded size, so nothing is drawn
        // before layout.
        if (radius <= 0) return

        val clipPath = clipPath.apply {
            reset()
            addCircle(centerX, centerY, radius, Path.Direction.CW)
        }
        // Restoring in finally keeps the circular clip from leaking into later drawing even if a
        // bitmap step throws.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        try {
            imageBitmap?.let {
                // The image is scaled and cropped again on every draw, using the radius at that
                // moment.
                val tailBitmap = makeCircleBitmap(it)
                canvas.drawBitmap(tailBitmap, centerX - radius, centerY - radius, bitmapPaint)
            } ?: run {
                canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
                centerIcon?.apply {
                    val iconRadius = iconSize / 2f
                    setBounds(
                        (centerX - iconRadius).toInt(), (centerY - iconRadius).toInt(),
                        (centerX + iconRadius).toInt(), (centerY + iconRadius).toInt()
                    )
                    draw(canvas)
                }
            }

            centerBitmap?.apply {
                canvas.drawBitmap(this, centerX - radius, centerY - radius, bitmapPaint)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Uses only the spec sizes and ignores the modes, taking the smaller side. Example: 120x80
     * measures as 80x80.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val minDimension = minOf(width, height)
        setMeasuredDimension(minDimension, minDimension)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val paddingWidth = w - paddingLeft - paddingRight
        val paddingHeight = h - paddingTop - paddingBottom
        // The radius comes from the padded area while the center comes from the full size.
        // Example: a 100x100 view with 10px padding on every side gives radius 40 and center
        // (50,50).
        radius = minOf(paddingWidth, paddingHeight) / 2f

        centerX = w / 2f
        centerY = h / 2f
        // When the new radius is not positive, the previous stroke bitmap is kept as it is.
        if (radius > 0) {
            centerBitmap = if (strokeDrawable != null) {
                drawableToBitmap(strokeDrawable)?.let {
                    makeCircleBitmap(it)
                }
            } else {
                null
            }
        }
    }

    /**
     * The icon is drawn only while no image bitmap is set.
     */
    fun setCenterIcon(iconDrawable: Drawable?) {
        centerIcon = iconDrawable
        invalidate()
    }

    fun setCenterIconResource(resId: Int) {
        setCenterIcon(ResourceUtil.getDrawable(resId))
    }

    fun setImageBitmap(imageBitmap: Bitmap?) {
        this.imageBitmap = imageBitmap
        invalidate()
    }

    /**
     * Converts the drawable to a square bitmap right away. Null clears the image, which brings
     * back the fill-and-icon path.
     */
    fun setImageDrawable(drawable: Drawable?) {
        imageBitmap = drawableToBitmap(drawable)
        invalidate()
    }

    fun setImageResource(resId: Int) {
        setImageDrawable(ResourceUtil.getDrawable(resId))
    }
}
