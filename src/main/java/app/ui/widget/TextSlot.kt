/*
 * Manages one TextView used as a button inside a StatefulView container, created only when first
 * needed. Most setters call ensureTextView, which builds and attaches the view with the stored
 * LinearLayout params on first use. setLayoutParams stores params and applies them only if a view
 * exists. setTopMargin changes only a view that already exists.
 */
package app.ui.widget

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.norveza.platform.widgets.quark.stateful.StatefulView

import app.function.Function1

/**
 * 按钮插槽，用于管理按钮相关文本（如按钮文字、位置、尺寸、样式等）
 */
class TextSlot{
    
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
            layoutParams = this@TextSlot.layoutParams
            this@TextSlot.textView = this
        }
        
        // Adds the view back when it is not a direct child; passes 2, after the image slot's 0 and
        // the rich text slot's 1.
        if (container.indexOfChild(requiredTextView) == -1) {
            container.addViewSorted(requiredTextView, 2)
        }
    }

    /**
     * 获取内容的TextView
     */
    fun getTextView(): TextView? = textView

    /**
     * 设置内容点击事件
     */
    fun setClickListener(listener: Function1<View, Unit>) {
        ensureTextView()
        // A later call replaces this listener, because a view holds one click listener.
        textView?.setOnClickListener(ActionClickListener(listener))
    }

    /**
     * 设置按钮背景样式（颜色、图片等）
     */
    fun setBackground(background: Drawable) {
        ensureTextView()
        textView?.background = background
    }

    /**
     * 设置按钮文本对齐方式与重心（如左对齐、居中等）
     */
    fun setGravity(gravity: Int) {
        ensureTextView()
        textView?.setGravity(gravity)
    }

    /**
     * 设置布局参数（如宽高、margin 等）
     */
    fun setLayoutParams(layoutParams: LinearLayout.LayoutParams) {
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
     * 设置文本内容（如按钮文字）
     */
    fun setText(text: String) {
        ensureTextView()
        textView?.setText(text)
    }

    /**
     * 设置文字颜色（整型颜色值）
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
     * 设置顶部 margin 间距
     */
    fun setTopMargin(topMargin: Int) {
        // Takes pixels, not dp, and edits the view's current params, so it does nothing before the
        // view exists or when its params are not MarginLayoutParams.
        val params = textView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.topMargin = topMargin
        // Reassigning the params makes the view request a new layout with the changed margin.
        if (params != null) textView?.layoutParams = params
    }
    
    /**
     * 设置自定义TextView，允许外部替换默认内容的TextView
     */
    fun setTextView(buttonView: TextView) {
        // The old view is removed first, so at most one TextView from this slot stays attached;
        // params the new view already has are kept.
        if(textView != null){
            container.removeView(textView)
            textView = null
        }
        textView = buttonView
        if (buttonView.layoutParams == null) {
            buttonView.layoutParams = layoutParams
        }
        ensureTextView()
    }
}
