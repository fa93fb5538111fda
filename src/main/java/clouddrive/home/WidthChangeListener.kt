package clouddrive.home

import android.view.View
import functional.Callback2
import app.milevex.findCardContainerWidth
import kotlin.jvm.internal.Ref

/**
 * WidthChangeListener：监听 View 布局变化并将宽度回调出来。
 *
 * 链路：OnLayoutChangeListener 回调 → findCardContainerWidth 取卡片容器宽度
 *       → 宽度变化且为正 → onWidthChanged 回调。
 *
 * @param view 被监听的目标 View，用于定位卡片容器
 * @param lastWidth 上一次已回调过的宽度引用，用于去重
 * @param onWidthChanged 宽度变化时的回调
 */
class WidthChangeListener(
    private val view: View,
    private val lastWidth: Ref.IntRef,
    private val onWidthChanged: Callback2<Int, Unit>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The reported width is the card container's, not the bounds passed in, so those arguments
        // are unused.
        val width = view.findCardContainerWidth()
        // Non-positive widths and repeats of lastWidth are dropped.
        if (width > 0 && width != lastWidth.element) {
            lastWidth.element = width
            onWidthChanged.invoke(width)
        }
    }
}
