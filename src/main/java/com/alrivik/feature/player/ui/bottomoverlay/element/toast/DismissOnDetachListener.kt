/*
 * Turns a view's detachment into at most one dismiss callback. The armed and dismissed flags are
 * shared references, so the code that creates the listener can read and set them too.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * 视图脱离窗口时，若已就绪且尚未关闭，回调一次 "dismiss" 并移除自身监听
 */
internal class DismissOnDetachListener(
    private val armed: Ref.BooleanRef,
    private val dismissed: Ref.BooleanRef,
    private val callback: (String) -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        if (armed.element && !dismissed.element) {
            dismissed.element = true
            callback("dismiss")
        }
        // The listener removes itself on every detach, even when it is not armed. A later
        // re-attach therefore never triggers it.
        v.removeOnAttachStateChangeListener(this)
    }
}
