/*
 * Horizontal status row shown with a Markdown message, holding a 16dp status icon, a text label
 * and an optional 14dp fold icon. The children are created and added inside property initialisers,
 * so their on-screen order follows their declaration order. Callers can replace the label text and
 * the status icon by resource name, and can show or hide the fold icon.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.DimensionHelper
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Markdown消息状态栏
 */
class MarkdownMessageStatusBar @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    /**
     * 状态栏操作接口
     */
    interface ActionHandler

    /**
     * 状态栏状态类型
     */
    enum class StatusType {
        /**
         * 空闲状态
         */
        IDLE,

        /**
         * 处理中
         */
        PROCESSING,

        /**
         * 完成状态
         */
        COMPLETE
    }

    /**
     * Kotlin runs this block before the property initialisers below, so orientation, centring and
     * the 20dp side padding are in place before any child is added.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(DimensionHelper.dpToPx(20f), 0, DimensionHelper.dpToPx(20f), 0)
    }

    // 状态图标
    private val statusIconView = ImageView(context).apply {
        setImageDrawable(ResourceUtil.getDrawable("ai_chat_markdown_status_bar_ds.png"))
    }.also {
        addView(it, LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)))
    }

    // 状态文字
    private val statusTextView = TextView(context).apply {
        // This default label stays until setStatusText replaces it.
        text = "正在分析中…"
        setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }.also {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = DimensionHelper.dpToPx(6f)
        addView(it, params)
    }

    // 折叠图标
    private val foldedIconView = ImageView(context).apply {
        // GONE takes no layout space, so the row holds only icon and text until
        // setEnableFoldedState(true) is called.
        visibility = View.GONE
        setOnClickListener { onFoldedIconClick(it) }
    }.also {
        val params = LinearLayout.LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f))
        params.leftMargin = DimensionHelper.dpToPx(4f)
        addView(it, params)
    }

    /**
     * This second init runs after all three children exist, because Kotlin runs initialisers in
     * declaration order.
     */
    init {
        setOnClickListener { onRootClick(it) }
    }

    /**
     * 设置状态类型
     */
    fun setStatusType(type: StatusType) {
    }

    /**
     * 设置自定义状态文字
     */
    fun setStatusText(status: String) {
        statusTextView.text = status
    }

    fun setEnableFoldedState(enableFoldedState: Boolean) {
        // The drawable is reloaded on every call, even when hiding, so the icon already has its
        // image by the time it first becomes visible.
        foldedIconView.setImageDrawable(ResourceUtil.getDrawable("ai_chat_markdown_status_bar_folded.svg"))
        foldedIconView.visibility = if (enableFoldedState) View.VISIBLE else View.GONE
    }

    /**
     * 设置自定义状态图标
     */
    fun setStatusIcon(icon: String) {
        // The icon is a resource name resolved through ResourceUtil, the same way as the file
        // names used above.
        statusIconView.setImageDrawable(ResourceUtil.getDrawable(icon))
    }

    /**
     * 设置操作处理器
     */
    fun setActionHandler(handler: ActionHandler) {
    }

    private fun onRootClick(view: View): Unit = Unit

    private fun onFoldedIconClick(view: View): Unit = Unit
}
