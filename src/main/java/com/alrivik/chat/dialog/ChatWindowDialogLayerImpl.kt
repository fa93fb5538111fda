/*
 * Keeps the content set by setContentView and, on show, adds its view to one full-size FrameLayout
 * with wrap-content size placed by gravity, makes the layer visible and becomes the content's
 * popControl before onShow; dismiss undoes these steps, then calls onDismiss.
 */
package com.alrivik.chat.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The popup layer of a chat window: a full-size layer that shows the current popup placed by its
 * gravity and closes it on a touch outside it.
 */
class ChatWindowDialogLayerImpl(context: Context) : IPopLayer {

    private val layer = FrameLayout(context).apply {
        visibility = View.GONE
        // The content view is made clickable in show, so only taps on the bare layer reach this
        // listener and close the popup.
        setOnClickListener { current?.let { dismiss(it) } }
    }

    private var content: DialogContent? = null
    private var current: DialogContent? = null

    override fun getView(): View = layer

    override fun setContentView(content: DialogContent) {
        this.content = content
    }

    override fun show(anchor: View?, animated: Boolean, gravity: IPopLayer.PopGravity, extra: Any?) {
        val next = content ?: return
        // Showing a different content first dismisses the one shown, so its onDismiss runs;
        // showing the same content again skips this and re-adds its view.
        current?.let { if (it !== next) dismiss(it) }
        val view = next.getView()
        (view.parent as? ViewGroup)?.removeView(view)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            when (gravity) {
                IPopLayer.PopGravity.CENTER -> Gravity.CENTER
                IPopLayer.PopGravity.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                IPopLayer.PopGravity.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
        )
        view.isClickable = true
        layer.addView(view, params)
        layer.visibility = View.VISIBLE
        next.popControl = this
        current = next
        next.onShow(anchor, animated)
    }

    override fun dismiss(content: DialogContent) {
        // Content that is not the one shown (already dismissed or replaced) is ignored, so
        // onDismiss runs once per show.
        if (current !== content) return
        layer.removeView(content.getView())
        layer.visibility = View.GONE
        current = null
        content.popControl = null
        content.onDismiss()
    }
}
