/*
 * Frame layout that hosts at most one small text badge added through installBadge. installBadge
 * removes any previous badge and adds a new 16dp square TextView at the given gravity and margins,
 * while removeBadge detaches it and clears the reference. isBadgeExist reports whether the current
 * badge is still attached.
 */
package com.alrivik.feature.study.main.effect.deepseek

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import dimen.DimenUtil

class BadgeContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var badgeView: TextView? = null

    /**
     * With clipping off, a badge pushed out by its margins can still draw beyond this container's
     * bounds and padding.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun installBadge(
        text: String,
        marginLeft: Int,
        marginTop: Int,
        gravity: Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
        backgroundRes: Int = R.drawable.ic_deep_seek_red_dot_red
    ) {
        badgeView?.let { removeFromParent(it) }

        badgeView = TextView(context).apply {
            setBackgroundResource(backgroundRes)
            setText(text)
            textSize = 10f
            this.gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // Resolves to this container's addView; gravity here is the function parameter, not
            // the TextView gravity set above, because parameters shadow receiver members.
            addView(
                this, LayoutParams(
                    DimenUtil.dpToPx(16f),
                    DimenUtil.dpToPx(16f),
                    gravity
                ).apply {
                    this@apply.leftMargin = marginLeft
                    this@apply.topMargin = marginTop
                }
            )
        }
    }

    fun removeBadge() {
        // Returns early without changes when no badge is installed.
        removeFromParent(badgeView ?: return)
        badgeView = null
    }

    val isBadgeExist: Boolean
        get() {
            // False after removeBadge, and also if the badge was detached by other code.
            return badgeView?.parent != null
        }
}
