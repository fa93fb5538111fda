/*
 * observeWidth reports the card container width to a callback through one WidthChangeListener. The
 * listener is registered on the view and, while the view is attached, on its nearest MileVexHost
 * ancestor. An IntRef holding the last reported width is shared by the listener and the attach
 * code, so a width is reported only when it is positive and has changed. The IntRef is reset on
 * detach. refreshAdapters walks a view tree and notifies RecyclerViews whose adapter is a
 * RefreshableAdapter.
 */
@file:JvmName("ViewWidthObserver")

package clouddrive.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import functional.Callback2
import app.milevex.MileVexHost
import app.milevex.findCardContainerWidth
import kotlin.jvm.internal.Ref

/**
 * 监听 View 的宽度变化。
 *
 * 链路：addOnLayoutChangeListener 监听自身布局变化 → addOnAttachStateChangeListener
 *       监听 attach/detach → attach 时重新绑定到最近的 MileVexHost 容器
 *       → 宽度变化时通过 onWidthChanged 回调最新宽度。
 *
 * @param onWidthChanged 宽度变化时的回调，参数为最新宽度
 */
fun View.observeWidth(onWidthChanged: Callback2<Int, Unit>) {
    // Ref holders let the attach callbacks, attachListener and the listener share mutable host and
    // width state.
    val cardHost = Ref.ObjectRef<View?>()
    val lastWidth = Ref.IntRef()
    // One listener instance serves both the view and its host, so removing it from the host by
    // identity works.
    val layoutListener = WidthChangeListener(this, lastWidth, onWidthChanged)

    // Listens on the view itself and, once attached, also on its nearest MileVexHost ancestor, so host
    // resizes reach the callback.
    addOnLayoutChangeListener(layoutListener)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            attachListener(cardHost, layoutListener, this@observeWidth, lastWidth, onWidthChanged)
        }

        override fun onViewDetachedFromWindow(v: View) {
            cardHost.element?.removeOnLayoutChangeListener(layoutListener)
            cardHost.element = null
            // Resetting to 0 makes the first positive width after reattaching report again, even
            // if it has not changed.
            lastWidth.element = 0
        }
    })
    // If the view is already attached, no attach callback fires for the current attachment, so the
    // host is bound now.
    if (isAttachedToWindow) {
        attachListener(cardHost, layoutListener, this, lastWidth, onWidthChanged)
    }
}

private fun attachListener(
    cardHost: Ref.ObjectRef<View?>,
    layoutListener: View.OnLayoutChangeListener,
    view: View,
    lastWidth: Ref.IntRef,
    onWidthChanged: Callback2<Int, Unit>
) {
    // The listener is removed from any previous host first, so repeated attaches do not leave it
    // on an old host.
    cardHost.element?.removeOnLayoutChangeListener(layoutListener)
    cardHost.element = findMileVexHost(view)?.also { hostView ->
        hostView.addOnLayoutChangeListener(layoutListener)
    }
    // This check runs immediately on attach. Example: lastWidth 0 and a width of 1080 invoke the
    // callback with 1080. A later 1080 does nothing, and 0 is never reported.
    val width = view.findCardContainerWidth()
    if (width > 0 && width != lastWidth.element) {
        lastWidth.element = width
        onWidthChanged.invoke(width)
    }
}

private fun findMileVexHost(view: View): View? {
    var current: View? = view
    // The walk starts at the view itself and climbs through parents. It stops with null once a
    // parent is not a View, as at the window root.
    while (current != null) {
        if (current is MileVexHost) {
            return current
        }
        current = current.parent as? View
    }
    return null
}

/**
 * 刷新 RecyclerView 的 adapter，使其重新绑定可见卡片。
 *
 * 链路：深度遍历 View 树查找 adapter 为 RefreshableAdapter 的 RecyclerView
 *       → 布局计算中则通过 post 延迟 notifyItemRangeChanged，否则立即刷新。
 */
fun View.refreshAdapters() {
    // Recursion stops at the first RecyclerView with a RefreshableAdapter, so its children are not
    // searched. A RecyclerView with any other adapter is still descended as a ViewGroup.
    if (this is RecyclerView) {
        if (adapter is RefreshableAdapter) {
            val adapter = adapter ?: return
            // RecyclerView rejects adapter notifications while computing layout, so the
            // notification is posted to the view's queue instead.
            if (isComputingLayout) {
                post(NotifyAdapterRunnable(this, adapter))
            } else {
                // The range 0 to itemCount marks every item as changed.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
            return
        }
    }
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).refreshAdapters()
        }
    }
}
