/*
 * Builds a BasicToastView on the owner's context with the given state already applied; each invoke
 * creates a new view, so the factory can be called again to rebuild it.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import app.toast.BasicToastState

class BasicToastViewFactory(
    private val owner: PlayerBottomLeftToastElementView,
    private val model: BasicToastState
) : () -> BasicToastView {
    override fun invoke(): BasicToastView {
        return BasicToastView(owner.context).apply {
            updateState(model)
        }
    }
}
