/*
 * Manages one TextView for rich content inside a StatefulView container, created only when first
 * needed. Most setters call ensureTextView first, which creates and attaches the view with the
 * slot's LinearLayout params on first use. setLayoutParams and setMargins only store the params
 * until a view exists. setTextView puts a caller's view in place of the current one, and the same
 * ensure step then attaches it.
 */
package app.ui.widget

import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.quark.stateful.StatefulView

import app.function.Function1

/**
 * 内容插槽，用于管理文本内容相关属性和行为
 */
class RichTextSlot {

    private var textView: TextView? = null
    private var layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * 关联的 StatefulView 容器
     */
    lateinit var container: StatefulView

    private fun ensureTextView() {
        // Reuses an existing view, including one passed to setTextView; a new one gets the stored
        // params.
        val requiredTextView = textView ?: TextView(container.context).apply {
            layoutParams = this@RichTextSlot.layoutParams
            this@RichTextSlot.textView = this
        }
        
        // Adds the view back when it is not a direct child; passes 1, between the image slot's 0
        // and the text slot's 2.
        if (container.indexOfChild(requiredTextView) == -1) {
            container.addViewSorted(requiredTextView, 1)
        }
    }

    /**
     * 获取内容的TextView
     */
    fun getTextView(): TextView? = textView

    /**
     * 设置内容文本
     */
    fun setContent(content: CharSequence) {
        ensureTextView()
        textView?.text = content
        // 设置 LinkMovementMethod 以支持点击效果
        textView?.movementMethod = LinkMovementMethod.getInstance ()
    }

    /**
     * 设置内容点击事件
     */
    fun setClickListener(listener: Function1<View, Unit>) {
        ensureTextView()
        // Calling ensureTextView first means a listener set before any content still has a view to
        // attach to; a later call replaces this one.
        textView?.setOnClickListener (ContentClickListener(listener))
    }

    /**
     * 设置内容背景样式
     */
    fun setBackground(background: Drawable) {
        ensureTextView()
        textView?.background = background
    }

    /**
     * 设置内容对齐方式与重心
     */
    fun setGravity(gravity: Int) {
        ensureTextView()
        textView?.setGravity(gravity)
    }

    /**
     * 设置布局参数
     */
    fun setLayoutParams(layoutParams: LinearLayout.LayoutParams) {
        // Does not create the view; params stored here are applied when ensureTextView later
        // builds it.
        this.layoutParams = layoutParams
        textView?.layoutParams = layoutParams
    }

    /**
     * 设置最大行数
     */
    fun setMaxLines(maxLines: Int) {
        ensureTextView()
        textView?.setMaxLines(maxLines)
    }

    /**
     * 设置上下外边距
     */
    fun setMargins(topMargin: Float, bottomMargin: Float) {
        // The dp margins are converted with dip2px and written into the stored params in place.
        // They are then reapplied, which replaces any params a custom view brought with it.
        layoutParams.topMargin = DensityUtils.dip2px(container.context, topMargin)
        layoutParams.bottomMargin = DensityUtils.dip2px(container.context, bottomMargin)
        setLayoutParams(layoutParams)
    }

    /**
     * 设置文字颜色（整型）
     */
    fun setTextColor(color: Int) {
        ensureTextView()
        textView?.setTextColor(color)
    }

    /**
     * 设置文字颜色（资源ID）
     */
    fun setTextColorRes(colorRes: Int) {
        ensureTextView()
        textView?.setTextColor(container.context.resources.getColor(colorRes))
    }

    /**
     * 设置文字大小
     */
    fun setTextSize(size: Float) {
        ensureTextView()
        // The size is in dp rather than sp, so it does not follow the system font scale.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }
    
    /**
     * 设置自定义TextView，允许外部替换默认内容的TextView
     */
    fun setTextView(contentView: TextView) {
        // The old view is removed before the new one is stored, so at most one TextView from this
        // slot stays attached.
        if(textView != null){
            container.removeView(textView)
            textView = null
        }
        textView = contentView
        if (contentView.layoutParams == null) {
            contentView.layoutParams = layoutParams
        }
        ensureTextView()
    }
}
