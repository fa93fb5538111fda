/*
 * Renders an interactive toast with an optional icon, a title, an action and an optional close
 * button. bindState fills the views from a MemberInteractiveToastState and switches the action
 * between two looks. One is a link painted with a horizontal gradient, with no background or
 * padding. The other is a button with a gradient-filled background and its inflated padding. The
 * padding saved at construction and the drawable kept in a field let repeated binds move between
 * the two looks in either order. After binding, it posts a widening of the action's touch area
 * onto its parent, and clicks are wired through the two listener setters.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import util.FontUtils
import app.toast.GradientFactory
import app.toast.MemberInteractiveToastState
import app.toast.ThemeColors
import com.bririlin.browser.R

class MemberInteractiveToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    private val actionView: TextView
    private val closeView: ImageView
    /**
     * Created once and kept, so the button look can be restored after the link look has cleared
     * actionView's background.
     */
    private val background: Drawable
    /**
     * The action's padding as inflated, in left, top, right, bottom order.
     */
    private val paddings = IntArray(4)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cd_player_member_interactive_toast_view, this, true)
        iconView = findViewById(R.id.toast_icon)
        titleView = findViewById(R.id.toast_text)
        actionView = findViewById(R.id.toast_action)
        closeView = findViewById(R.id.toast_close)
        FontUtils.setWeight(titleView, 500)
        FontUtils.setWeight(actionView, 500)
        // Fixed accessibility label for the close icon.
        closeView.contentDescription = "关闭"
        background = GradientFillDrawable(
            cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_6).toFloat(),
            colors = intArrayOf(
                Color.parseColor("#FFDA85"),
                Color.parseColor("#FFFAEB"),
                Color.parseColor("#FFECB8")
            ),
            positions = floatArrayOf(0f, 0.67f, 1f)
        )
        // Remember the original padding so it can be restored after link style
        paddings.apply {
            // Captured in init, before any bind can zero the padding for the link look.
            paddings[0] = actionView.paddingLeft
            paddings[1] = actionView.paddingTop
            paddings[2] = actionView.paddingRight
            paddings[3] = actionView.paddingBottom
        }
        actionView.background = background
    }

    private fun toPixelSize(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    /** The same as [bindState], under the name the other toast views use. */
    fun updateState(state: MemberInteractiveToastState) = bindState(state)

    fun bindState(state: MemberInteractiveToastState) {
        titleView.text = state.text
        actionView.apply {
            text = state.actionText
            // Empty action text hides the action entirely, which also makes updateTouchArea drop
            // the parent's touch delegate.
            visibility = if (state.actionText.isEmpty()) View.GONE else View.VISIBLE
            if (state.actionAsLink) {
                background = null
                setPadding(0, 0, 0, 0)
                // Measured after the padding is cleared, so the gradient runs from x 0 to the
                // text's own width; CLAMP keeps the end colors past either edge.
                val width = paint.measureText(state.actionText)
                setTextColor(ThemeColors.INSTANCE.highlightColors.first())
                paint.shader = LinearGradient(
                    0f,
                    0f,
                    width,
                    0f,
                    ThemeColors.INSTANCE.highlightColors,
                    ThemeColors.INSTANCE.highlightStops,
                    Shader.TileMode.CLAMP
                )
                invalidate()
            } else {
                // Cleared first, so a view bound earlier as a link does not keep gradient text
                // when it is rebound as a button.
                paint.shader = null
                // Qualified so it reads this view's stored drawable; unqualified, background here
                // would be actionView's own property, which the link branch may have set to null.
                background = this@MemberInteractiveToastView.background
                setPadding(paddings[0], paddings[1], paddings[2], paddings[3])
                setTextColor(Color.parseColor("#FF995F1F"))
            }
        }
        iconView.setImageDrawable(state.icon)
        iconView.layoutParams = iconView.layoutParams.apply {
            // When iconSize is null, each side falls back to dp_16.
            width = toPixelSize(state.iconSize?.widthResId ?: R.dimen.dp_16)
            height = toPixelSize(state.iconSize?.heightResId ?: R.dimen.dp_16)
        }
        iconView.visibility = if (state.icon != null) View.VISIBLE else View.GONE
        closeView.visibility = if (state.showClose) View.VISIBLE else View.GONE
        (actionView.parent as? View)?.let { parentView ->
            parentView.post { updateTouchArea(parentView) }
        }
        (closeView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = if (state.actionText.isEmpty()) toPixelSize(R.dimen.dp_4) else 0
            // Assigning the params back makes the close view request a layout for the new margin;
            // the dp_4 start margin applies only when the action is hidden.
            closeView.layoutParams = params
        }
        contentDescription = state.text
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        closeView.setOnClickListener(listener)
    }

    // Widens the action's touch area to the parent's full height
    private fun updateTouchArea(parent: View) {
        // Runs from a post in bindState, after the new text and visibility are set; with the
        // action hidden there is nothing to delegate, so any earlier delegate on the parent is
        // removed.
        if (actionView.visibility != View.VISIBLE) {
            parent.touchDelegate = null
            return
        }
        val rect = Rect()
        // getHitRect gives the action's bounds in its parent's coordinates, the space a
        // TouchDelegate on that parent expects.
        actionView.getHitRect(rect)
        val extra = toPixelSize(R.dimen.dp_8)
        // Example: a hit rect from 100 to 180 px, with dp_8 = 16 px and dp_4 = 8 px, becomes 84 to
        // 188, and its top and bottom then span the parent's full height.
        rect.left -= extra
        rect.right += toPixelSize(R.dimen.dp_4)
        rect.top = 0
        rect.bottom = parent.height
        // A view holds one touch delegate, so each bind replaces the one set before.
        parent.touchDelegate = TouchDelegate(rect, actionView)
    }

    private class GradientFillDrawable(
        private val cornerRadius: Float,
        private val colors: IntArray,
        private val positions: FloatArray,
    ) : Drawable() {

        /**
         * Gets its colors only from the shader set in draw.
         */
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var alpha = 255
        private val rect = RectF()

        override fun draw(canvas: Canvas) {
            if (bounds.isEmpty) return
            rect.set(bounds)
            // Here setAlpha sets the paint alpha outright, because this paint has no color alpha
            // of its own to scale.
            fillPaint.alpha = alpha
            // Rebuilt on each draw from the current bounds, so the gradient stretches with the
            // drawable.
            fillPaint.shader = GradientFactory.createRotatedGradient(
                rect.width(), rect.height(), -71f, colors, positions
            )
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // The filter applies to the single gradient fill.
            fillPaint.colorFilter = colorFilter
            invalidateSelf()
        }
    }

}
