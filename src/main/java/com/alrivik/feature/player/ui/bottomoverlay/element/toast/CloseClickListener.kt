/*
 * Follows the same steps as the action listener but reports "close": it sets the shared flag,
 * notifies the listener, then removes the toast whose tag equals key from the owner.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.view.View
import functional.Callback2
import kotlin.jvm.internal.Ref

class CloseClickListener(
    private val clicked: Ref.BooleanRef,
    private val listener: Callback2<String, Unit>,
    private val owner: PlayerBottomLeftToastElementView,
    private val key: String,
) : View.OnClickListener {
    override fun onClick(view: View) {
        clicked.element = true
        listener.invoke("close")
        owner.removeByTag(key)
    }
}
