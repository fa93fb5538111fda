/*
 * Draws a rounded-rectangle bubble, with an arrow on its top or bottom edge, behind the
 * FrameLayout's children. It also gives the view a rounded-rect outline that leaves the arrow out.
 * Every geometry setter goes through refreshBubble, which rebuilds the cached bubblePath from the
 * current width and height, invalidates the outline and redraws. Colour setters only touch the
 * paints. onSizeChanged rebuilds the path and the gradient shader, and onDraw fills and optionally
 * strokes that one cached path.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

/**
 * 带箭头的气泡 Layout。
 *
 * 在 FrameLayout 子布局基础上绘制一个圆角矩形，并在顶部或底部绘制箭头。
 */
open class ArrowBubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_INT,
    arrowWidth: Float = 0f,
    arrowHeight: Float = 0f,
    cornerRadius: Float = 0f,
    fillColor: Int = DEFAULT_INT,
    strokeColor: Int = DEFAULT_INT,
    strokeWidth: Float = 0f
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Used as the default for defStyleAttr and for both colours; as a colour int, 0 is fully
         * transparent, so a bubble built without colours shows nothing until they are set.
         */
        const val DEFAULT_INT = 0
    }

    /** 箭头宽度（像素）。设置后会更新气泡 Path 并触发重绘与重新计算 Outline。 */
    var arrowWidth: Float = arrowWidth
        set(value) {
            // The equality check makes reassigning the same value a no-op, so no path rebuild or
            // redraw happens; the other setters follow the same pattern.
            if (field != value) {
                field = value
                // Constructor arguments go straight into the backing field without running this
                // setter, so the first path is built only when onSizeChanged runs.
                refreshBubble()
            }
        }
    /** 箭头高度（像素）。设置后会更新气泡 Path 并触发重绘与重新计算 Outline。 */
    var arrowHeight: Float = arrowHeight
        set(value) {
            if (field != value) {
                field = value
                refreshBubble()
            }
        }
    /** 圆角半径（像素）。设置后会更新气泡 Path 并触发重绘与重新计算 Outline。 */
    var cornerRadius: Float = cornerRadius
        set(value) {
            if (field != value) {
                field = value
                refreshBubble()
            }
        }

    /** 填充色。仅改颜色不改变 Path，因此只触发 invalidate，内容节点绘制与矩形尺寸不受影响。 */
    var fillColor: Int = fillColor
        set(value) {
            if (field != value) {
                field = value
                // The paint is updated directly because onDraw reads only the paints; while
                // gradientColors has a shader on fillPaint, the shader replaces this colour's RGB,
                // though the paint's alpha still applies.
                fillPaint.color = value
                invalidate()
            }
        }
    /** 描边色。仅改颜色不改变 Path，因此只触发 invalidate，内容节点绘制与矩形尺寸不受影响。 */
    var strokeColor: Int = strokeColor
        set(value) {
            if (field != value) {
                field = value
                strokePaint.color = value
                invalidate()
            }
        }
    /** 描边宽度（像素）。设置后会更新气泡 Path 并触发重绘与重新计算 Outline。 */
    var strokeWidth: Float = strokeWidth
        set(value) {
            if (field != value) {
                field = value
                // strokePaint changes before the rebuild because the path inset of half the stroke
                // width must match the drawn stroke; a width of 0 also stops onDraw from stroking.
                strokePaint.strokeWidth = value
                refreshBubble()
            }
        }

    /** 箭头中心 X（像素），null 表示居中。设置后会更新气泡 Path 并触发重绘与重新计算 Outline。 */
    var arrowCenterX: Float? = null
        set(value) {
            if (field != value) {
                field = value
                refreshBubble()
            }
        }

    /**
     * 箭头是否在上方。
     *
     * - true：箭头在顶部，圆角矩形底边贴齐 View 底部；
     * - false：箭头在底部，圆角矩形顶边贴齐 View 顶部。
     */
    var arrowAtTop: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // The outline provider reads this flag too, which is why refreshBubble invalidates
                // the outline as well as rebuilding the path.
                refreshBubble()
            }
        }

    /**
     * 渐变起止颜色（左 -> 右）。为 null 时使用纯色 [fillColor]。
     *
     * 设置后会重新生成或清空 shader，并触发重绘，不影响 View 尺寸或布局。
     */
    var gradientColors: Pair<Int, Int>? = null
        set(value) {
            if (field != value) {
                field = value
                // Only the shader changes, so the path and outline are left alone; before the view
                // has a width this yields no shader, and onSizeChanged builds it later.
                updateGradientShader()
                invalidate()
            }
        }

    /**
     * Declared after the constructor-backed properties, so these initializers read colour and
     * width values that are already set.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = strokeColor
        this.strokeWidth = this@ArrowBubbleLayout.strokeWidth
    }

    /**
     * The arrow template from ArrowBubblePathProvider is created on first use in updateBubblePath
     * and then reused; each rebuild copies it, so the template itself is not transformed.
     */
    private val arrowSourceLazy = lazy(ArrowBubblePathProvider())
    private val arrowSourcePath get() = arrowSourceLazy.value
    /**
     * Scratch objects reused on every rebuild instead of allocating new ones on each size change
     * or setter call.
     */
    private val arrowTransformPath = Path()
    private val arrowMatrix = Matrix()
    private val bubblePath = Path()
    private val bubbleRect = RectF()

    init {
        // FrameLayout skips onDraw by default; without this call the bubble would never be
        // painted.
        setWillNotDraw(false)
        // The outline covers only the rectangle, not the arrow, and ignores stroke width. It uses
        // cornerRadius as set, not the clamped radius of the path. Example: height 60 and
        // arrowHeight 6 with the arrow at the bottom give a round rect spanning 0..54.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val currentArrowHeight = this@ArrowBubbleLayout.arrowHeight
                val currentCornerRadius = this@ArrowBubbleLayout.cornerRadius
                if (arrowAtTop) {
                    // toInt truncates, so arrowHeight 5.7 puts the outline top at 5.
                    val mainTop = currentArrowHeight.toInt()
                    // The outline is empty when the rectangle has no area, as before layout or
                    // when arrowHeight reaches the full height.
                    if (width <= 0 || height - mainTop <= 0) {
                        outline.setEmpty()
                        return
                    }
                    outline.setRoundRect(0, mainTop, width, height, currentCornerRadius)
                } else {
                    // 去除箭头部分后使用圆角矩形作为外轮廓
                    val mainHeight = (height - currentArrowHeight).coerceAtLeast(0f).toInt()
                    if (width <= 0 || mainHeight <= 0) {
                        outline.setEmpty()
                        return
                    }
                    outline.setRoundRect(0, 0, width, mainHeight, currentCornerRadius)
                }
            }
        }
    }

    /**
     * 根据当前属性构建气泡 Path（圆角矩形 + 顶部或底部的箭头）。
     *
     * - 箭头模板路径为 16×6 单位（宽×高），实际尺寸由 [arrowWidth]/[arrowHeight] 及适配后的缩放决定。
     * - 气泡宽度不足时，会自动缩小箭头，避免占满或溢出圆角矩形；arrowWidth = 0 视为不渲染箭头。
     * - [arrowCenterX] 超出圆角矩形边界（减圆角）时，会自动 clamp 到边界内。
     */
    private fun updateBubblePath() {
        // Resetting first means any early return below leaves an empty path, so onDraw draws
        // nothing rather than stale geometry.
        bubblePath.reset()
        // The rectangle is inset by half the stroke so the centred stroke stays inside the view;
        // on the arrow side, the inset is arrowHeight raised to at least that half.
        val half = strokeWidth / 2f
        val top: Float
        val bottom: Float
        if (arrowAtTop) {
            top = arrowHeight.coerceAtLeast(half)
            bottom = height - half
        } else {
            top = half
            bottom = height - arrowHeight.coerceAtLeast(half)
        }
        // Example with the arrow at the bottom: width 200, height 60, strokeWidth 2 and
        // arrowHeight 6 give half 1, top 1, bottom 54, bubbleWidth 198 and bubbleHeight 53.
        val bubbleWidth = width - 2f * half
        val bubbleHeight = bottom - top
        // Before layout, width and height are 0, so this returns with an empty path.
        if (bubbleWidth <= 0f || bubbleHeight <= 0f) return

        // The radius is capped at half of either side; cornerRadius 8 in the example stays 8, the
        // minimum of 8, 99 and 26.5.
        val actualCornerRadius = minOf(cornerRadius, bubbleWidth / 2f, bubbleHeight / 2f).coerceAtLeast(0f)
        bubbleRect.set(half, top, width - half, bottom)
        bubblePath.addRoundRect(bubbleRect, actualCornerRadius, actualCornerRadius, Path.Direction.CW)

        // Without a usable arrow size, the path stays a plain rounded rectangle.
        if (arrowWidth <= 0f || arrowHeight <= 0f) return

        // The arrow must fit on the straight part of the edge between the corners. bubbleWidth 30
        // with radius 8 leaves 14, so arrowWidth 16 gets scale 0.875 and becomes 14 wide. In the
        // 198-wide example, 182 is left and scale stays 1.
        val availableWidthForArrow = (bubbleWidth - 2 * actualCornerRadius).coerceAtLeast(0f)
        val scale = minOf(1f, availableWidthForArrow / arrowWidth)
        // Scale is 0 when the corners take the whole width; the arrow is then left out.
        if (scale <= 0f) return

        val scaledArrowWidth = arrowWidth * scale
        val arrowHalfWidth = scaledArrowWidth / 2f
        val edgePadding = half + actualCornerRadius
        val minArrowCenter = edgePadding + arrowHalfWidth
        // coerceAtLeast keeps max at or above min, because coerceIn throws on an empty range.
        val maxArrowCenter = (width - minArrowCenter).coerceAtLeast(minArrowCenter)
        // Example: width 200, half 1, radius 8 and half arrow width 8 give the range 17..183; a
        // null centre becomes 100, and a requested 5 becomes 17.
        val arrowCenterXClamped = (arrowCenterX ?: width / 2f).coerceIn(minArrowCenter, maxArrowCenter)

        // Applying the same scale as the width keeps the arrow's proportions; arrowHeight 6 at
        // scale 1 gives 1 pixel per template unit vertically.
        val scaledArrowHeight = arrowHeight / 6f * scale
        // 箭头模板在纵向上的偏移（模板单位）
        val iconGapOffsetY = 5.20771f * scaledArrowHeight
        // x maps the template width onto the scaled arrow width; the negative y scale flips the
        // template vertically for a bottom arrow.
        arrowMatrix.setScale((2f * arrowHalfWidth) / 16f, if (arrowAtTop) scaledArrowHeight else -scaledArrowHeight)
        // Shifts the template so its left edge sits at centre minus half width, offset vertically
        // from the rectangle edge by 5.20771 template units. In the example, that is x 92 and y 54
        // + 5.20771.
        arrowMatrix.postTranslate(
            arrowCenterXClamped - arrowHalfWidth,
            if (arrowAtTop) top - iconGapOffsetY else bottom + iconGapOffsetY
        )

        // Copying leaves the shared template unchanged for the next rebuild.
        arrowTransformPath.set(arrowSourcePath)
        arrowTransformPath.transform(arrowMatrix)

        // The union merges arrow and rectangle into one contour, so the stroke outlines the whole
        // bubble with no line across the arrow's base.
        bubblePath.op(arrowTransformPath, Path.Op.UNION)
    }

    /**
     * 统一刷新气泡：重建 Path、失效 Outline、重绘。供属性 setter 统一调用，避免重复。
     */
    private fun refreshBubble() {
        updateBubblePath()
        // This makes the outline provider run again with the current arrowHeight, cornerRadius and
        // arrowAtTop.
        invalidateOutline()
        invalidate()
    }

    private fun updateGradientShader() {
        val colors = gradientColors
        // The gradient runs horizontally across the full view width, so it needs a width; with
        // width 0 or null colours, the shader is cleared and fillColor shows.
        val shader = if (colors != null && width > 0) {
            LinearGradient(0f, 0f, width.toFloat(), 0f, colors.first, colors.second, Shader.TileMode.CLAMP)
        } else {
            null
        }
        fillPaint.shader = shader
    }

    /**
     * 一次性更新填充色、描边色与描边宽度，未传入的参数保持当前值。
     */
    fun updateBubbleStyle(
        fillColor: Int = this.fillColor,
        strokeColor: Int = this.strokeColor,
        strokeWidth: Float = this.strokeWidth
    ) {
        // Each assignment goes through its own setter: unchanged values do nothing, colour changes
        // only invalidate, and a new stroke width also rebuilds the path and outline.
        this.fillColor = fillColor
        this.strokeColor = strokeColor
        this.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        // onDraw runs before dispatchDraw, so the bubble is painted behind the children.
        super.onDraw(canvas)
        val path = bubblePath
        canvas.drawPath(path, fillPaint)
        // The stroke is drawn only with a positive width, matching the half-stroke inset used in
        // updateBubblePath.
        if (strokeWidth > 0f) {
            canvas.drawPath(path, strokePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the width and the path is built from width and height, so both are
        // rebuilt; the outline provider reads the size as well.
        if (w != oldw || h != oldh) {
            updateGradientShader()
            updateBubblePath()
            invalidateOutline()
        }
    }
}
