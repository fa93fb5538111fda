/*
 * Wraps a Function1 callback as a View.OnClickListener that forwards each clicked view; TextSlot
 * uses it for its click callback.
 */
package app.ui.widget

import android.view.View

import app.function.Function1

/**
 * 点击事件监听器适配器，用于将回调函数适配为 View.OnClickListener
 */
internal class ActionClickListener(private val action: Function1<View, Unit>) : View.OnClickListener {
    /**
     * 处理点击事件，调用外部传入的回调函数
     */
    override fun onClick(view: View) {
        action.invoke(view)
    }
}
