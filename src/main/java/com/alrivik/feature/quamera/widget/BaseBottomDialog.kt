package com.alrivik.feature.quamera.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import util.DimenUtil

/**
 * A bottom sheet over the top activity: an optional header (a drag handle, with a close button at
 * its right), the content that [content] builds into a vertical LinearLayout, and an optional
 * footer with a cancel button. Header, footer and close button are shown unless switched off
 * before [show].
 */
class BaseBottomDialog {

    private var showHeader = true
    private var showFooter = true
    private var showCloseButton = true
    private var contentBuilder: (LinearLayout.() -> Unit)? = null
    private var dialog: BottomSheetDialog? = null

    fun setShowHeader(show: Boolean) {
        showHeader = show
    }

    fun setShowFooter(show: Boolean) {
        showFooter = show
    }

    fun setShowCloseButton(show: Boolean) {
        showCloseButton = show
    }

    /** Sets what the sheet shows; the block fills the content layout when the sheet is shown. */
    fun content(block: LinearLayout.() -> Unit) {
        contentBuilder = block
    }

    /** Shows the sheet over the top activity; without an activity nothing is shown. */
    fun show() {
        val activity = AppContextHolder.getTopActivity() ?: return
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                val radius = DimenUtil.dp(16f).toFloat()
                cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                setColor(Color.WHITE)
            }
        }
        if (showHeader) {
            root.addView(FrameLayout(activity).apply {
                addView(View(activity).apply {
                    background = GradientDrawable().apply {
                        cornerRadius = DimenUtil.dp(2f).toFloat()
                        setColor(Color.parseColor("#FFDDDDDD"))
                    }
                }, FrameLayout.LayoutParams(DimenUtil.dp(36f), DimenUtil.dp(4f), Gravity.CENTER))
                if (showCloseButton) {
                    addView(createButton(activity, "\u2715"), FrameLayout.LayoutParams(DimenUtil.dp(40f), DimenUtil.dp(40f), Gravity.END or Gravity.CENTER_VERTICAL))
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(40f)))
        }
        val contentLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        contentBuilder?.invoke(contentLayout)
        root.addView(contentLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        if (showFooter) {
            root.addView(createButton(activity, "取消"), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(52f)))
        }
        dialog = BottomSheetDialog(activity).apply {
            setContentView(root)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun createButton(activity: android.content.Context, label: String): TextView = TextView(activity).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(Color.parseColor("#FF333333"))
        setOnClickListener { dismiss() }
    }
}
