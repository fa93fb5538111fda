/*
 * Posted to the view's queue, it checks whether the view is showing on screen and the attached
 * flag is still false; if so, it sets shownReported and reports "shown".
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.widget.FrameLayout
import functional.Callback2
import kotlin.jvm.internal.Ref

class ShownCheckRunnable(
    private val layout: FrameLayout,
    private val attached: Ref.BooleanRef,
    private val shownReported: Ref.BooleanRef,
    private val callback: Callback2<String, Unit>,
) : Runnable {
    override fun run() {
        if (layout.isShown && !attached.element) {
            shownReported.element = true
            callback.invoke("shown")
        }
    }
}
