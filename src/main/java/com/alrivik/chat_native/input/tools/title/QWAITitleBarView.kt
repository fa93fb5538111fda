/*
 * Changes the inherited title bar only in its layout. It uses no horizontal padding, 16dp of top
 * padding, an 8dp gap between icon and title, and a close button centered vertically. setData,
 * show, hide and theming all come from AITitleBarView, which calls this initViews once on the
 * first setData. The constructor passes listener to the parent as closeListener.
 */
package com.alrivik.chat_native.input.tools.title

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.chat_native.input.tools.ToolCallback
import util.DimenUtil

class QWAITitleBarView(
    context: Context,
    var listener: ToolCallback? = null,
) : AITitleBarView(context, listener) {

    /**
     * Does not call super, so the parent's layout is fully replaced. Calling it would add the same
     * child views a second time, and addView throws for a view that already has a parent.
     */
    override fun initViews() {
        setPadding(0, DimenUtil.dpToPx(16f), 0, 0)

        iconView.id = generateViewId()
        // Same icon placement as the parent: a 20dp square on the left edge, centered vertically.
        var lp = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(iconView, lp)

        lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = iconView.id
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            leftMargin = DimenUtil.dpToPx(8f)
        }
        titleView.run {
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fontVariationSettings = "'wght' 500"
            }
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(titleView, lp)

        // Unlike the parent, the close button also gets top and bottom constraints, which center
        // it vertically.
        lp = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
            rightToRight = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(closeView, lp)
        // Reads the parent's closeListener, which was set from listener at construction. Assigning
        // listener later does not change closeListener.
        closeView.setOnClickListener {
            closeListener?.onClose()
        }
        lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(1f)
        ).apply {
            bottomToBottom = LayoutParams.PARENT_ID
        }
    }
}
