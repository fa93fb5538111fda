/*
 * Shows a guide bubble with a pointing arrow above the entrance view of a bottom toolbar and
 * recolors it for the current skin. The secondary constructor computes RelativeLayout placement
 * after the entrance view is laid out and hands it to onMeasuredListener, which the caller must
 * set right after construction. Attach and detach register and unregister the skin listener.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.BottomToolBarView
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper

class ZenroTecGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {
    private lateinit var textView: TextView
    private lateinit var arrow: ImageView
    /**
     * Receives the computed placement params at most once per secondary-constructor call, and
     * never if the entrance view is missing or not visible.
     */
    var onMeasuredListener: ((RelativeLayout.LayoutParams) -> Unit)? = null

    init {
        View.inflate(context, R.layout.qk_mentioned_books_guide_view_layout, this)?.run {
            isClickable = true
            textView = findViewById(R.id.text)
            arrow = findViewById(R.id.arrow)
            // Passing 0 for both specs measures unconstrained, so measuredWidth and measuredHeight
            // are ready before any layout pass for the centering math below.
            measure(0, 0)
        }
    }

    constructor(context: Context, bottomBar: BottomToolBarView):this(context) {
        bottomBar.zenroTecEntranceView?.run {
            if (this.visibility != View.VISIBLE){
                return@run
            }
            // Posting defers the math until the entrance view has a screen location and width, and
            // lets the caller assign onMeasuredListener after the constructor returns.
            this.post {
                val tempLocation = IntArray(2)
                this.getLocationOnScreen(tempLocation)
                val entranceViewLeft = tempLocation[0]
                val entranceGuideWidth = width
                val entranceGuideHeight = this@ZenroTecGuideView.measuredWidth
                val entranceViewHeight = this@ZenroTecGuideView.measuredHeight
                // Center the guide horizontally over the entrance view
                val leftMargin = entranceViewLeft + entranceGuideWidth / 2 - entranceGuideHeight / 2
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.leftMargin = leftMargin
                // Lifts the guide above the toolbar by the button layout's height plus 17dp.
                layoutParams.bottomMargin =
                    (bottomBar.buttonLayout.bottom - bottomBar.buttonLayout.top) + DensityUtils.dip2px(
                        context,
                        17.0f
                    )
                onMeasuredListener?.invoke(layoutParams)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        // Applies the current skin immediately, since a skin change before attach would not have
        // been received.
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun applySkin() {
        textView.apply {
            setTextColor(context.resources.getColor(R.color.CO25))
            val backgroundR = context.resources.getColor(R.color.CO16)
            val radius = DensityUtils.dip2px(context, 8.0f)
            background = SkinHelper.createRoundRectDrawable(backgroundR, radius, radius, radius, radius)
        }
        arrow.apply {
            // Tints the arrow with the same CO16 color as the bubble background so the two read as
            // one shape.
            setColorFilter(SkinHelper.createLightingFilter(resources.getColor(R.color.CO16)))
        }
    }
}
