/*
 * Hosts an input bar and an instruction bar and paints a themed colour fade behind them. Theme
 * callbacks pick the gradient and background colours, refreshGradient turns them into a shader and
 * paint, and onDraw paints the result. In the immersive theme the fade covers the whole view
 * height. Otherwise it is a strip of topShadowHeight ending at the bars' upper edge, optionally
 * followed by a solid background. Both add methods must run before a non-immersive draw with a
 * gradient, because currentTop reads both lateinit bars.
 */
package com.alrivik.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.widget.LinearLayout
import com.alrivik.chat.config.InputBarConfig
import com.alrivik.chat.input.imeani.ImeAnimationState
import com.alrivik.chat.input.instruction.InstructionBarListener
import com.alrivik.chat.input.instruction.InstructionBarView
import com.alrivik.chat.theme.ThemeType
import theme2.ThemeHost
import theme2.ThemeObserver
import app.ui.ColorDarkener
import app.ui.DimensionHelper
import java.lang.ref.WeakReference
import kotlin.math.min

class BarContentView(
    context: Context,
    val themeManager: ThemeHost,
    val config: InputBarConfig?
) : LinearLayout(context), ThemeObserver {
    /**
     * The setter pads the top by the strip height so the children sit below the fade. It also
     * rebuilds the gradient, because the non-immersive shader spans exactly this height.
     */
    var topShadowHeight = DimensionHelper.toPx(24.0f).toFloat()
        set(topGradientHeight) {
            field = topGradientHeight
            setPadding(0, topGradientHeight.toInt(), 0, 0)
            refreshGradient()
        }
    private var topGradient: LinearGradient? = null
    private val topShadowPaint = Paint()
    private val backgroundPaint = Paint()
    private var gradientColor: Int? = null
    private var backgroundColor: Int? = null
    private var immersiveHeight = 0

    lateinit var inputBar: View
    lateinit var instructionBar: InstructionBarView

    init {
        // A LinearLayout with no background skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    private fun refreshGradient() {
        // A null colour leaves the existing shader or paint untouched. onDraw still checks
        // backgroundColor, so setting it to null hides the solid fill.
        if (gradientColor != null) {
            val shader = if (themeManager.themeType === ThemeType.IMMERSIVE) {
                // Runs from transparent at the top to full colour at 70% of the view height. For
                // example, with a height of 1000 px the colour is solid from 700 px down.
                LinearGradient(
                    0.0f, 0.0f,
                    0.0f, immersiveHeight.toFloat(),
                    intArrayOf(
                        0,
                        gradientColor!!,
                        gradientColor!!
                    ),
                    floatArrayOf(0.0f, 0.7f, 1.0f),
                    Shader.TileMode.CLAMP
                )
            } else {
                // With null positions the two colours are spread evenly, fading from transparent
                // to full colour across the strip.
                LinearGradient(
                    0.0f, 0.0f,
                    0.0f, topShadowHeight,
                    intArrayOf(0, gradientColor!!),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            topGradient = shader
            topShadowPaint.setShader(shader)
            invalidate()
        }
        if (backgroundColor != null) {
            backgroundPaint.setColor(backgroundColor!!)
            invalidate()
        }
    }

    // Upper edge of the bars, following the instruction bar while it is shown.
    private val currentTop: Float
        get() {
            // Adding translationY follows the instruction bar while it is dragged. Taking min
            // keeps the edge no lower than the input bar: a top of 0 plus a translation of 80
            // against an input bar top of 40 gives 40.
            val top = if (instructionBar.getVisibility() == VISIBLE) {
                instructionBar.getTop() + instructionBar.getTranslationY()
            } else {
                inputBar.getTop().toFloat()
            }
            return min(top, inputBar.getTop().toFloat())
        }

    override fun onThemeTypeChanged(type: ThemeType) {
        // Day and night types use the configured chat colour for both the fade and the fill.
        // Without one, they use the Page_Bg_White resource colour and no fill. For other types,
        // with no override colour, the previous colours stay in place.
        if (type.dayOrNight) {
            val color = config?.chatColor?.getColor(type)
            if (color != null) {
                gradientColor = color
                backgroundColor = color
            } else {
                gradientColor = themeManager.resources.getColor("Page_Bg_White")
                backgroundColor = null
            }
        } else {
            if (themeManager.getColorOverride() != null) {
                gradientColor =
                    ColorDarkener.INSTANCE.toDarkColor(themeManager.getColorOverride()!!)
            }
        }
        refreshGradient()
    }

    fun addInputBar(bar: View, params: LayoutParams) {
        inputBar = bar
        addView(inputBar, params)
    }

    fun addInstructionBar(bar: InstructionBarView, params: LayoutParams) {
        instructionBar = bar
        instructionBar.setListener(object : InstructionBarListener {
            // Visibility and drag both change currentTop, so the strip must be redrawn.
            override fun onInstructionVisibilityChanged(visible: Boolean) {
                invalidate()
            }

            override fun onInstructionModeChanged(
                isShow: Boolean,
                state: ImeAnimationState?
            ) {
            }

            override fun onInstructionDragChanged(
                canDragShow: Boolean,
                lastPos: Float,
                currentPos: Float
            ) {
                invalidate()
            }
        })
        addView(instructionBar, params)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (topGradient != null) {
            val paint = topShadowPaint
            if (themeManager.themeType === ThemeType.IMMERSIVE) {
                canvas.drawRect(
                    0.0f, 0.0f,
                    getMeasuredWidth().toFloat(), immersiveHeight.toFloat(),
                    paint
                )
            } else {
                val top = currentTop
                canvas.save()
                // Shifts the strip so it ends at the bars' edge: a top of 300 and a height of 72
                // draw it from 228 to 300.
                canvas.translate(0.0f, top - topShadowHeight)
                canvas.drawRect(
                    0.0f, 0.0f,
                    getMeasuredWidth().toFloat(), topShadowHeight, paint
                )
                if (backgroundColor != null) {
                    // The fill starts at the edge and spans the full measured height, so it runs
                    // past the view's bottom. restore then undoes both shifts.
                    canvas.translate(0.0f, topShadowHeight)
                    canvas.drawRect(
                        0.0f, 0.0f,
                        getMeasuredWidth().toFloat(), getMeasuredHeight().toFloat(),
                        backgroundPaint
                    )
                }
                canvas.restore()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The immersive shader spans the view height, so it is rebuilt whenever the size changes.
        immersiveHeight = h
        refreshGradient()
    }
}
