/*
 * Builds an InteractiveToastView from its state, wires the action button to onAction, and wires
 * the close button to a listener that hides the toast through the owner.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.alrivik.feature.player.ui.view.toastv2.InteractiveToastView
import app.toast.InteractiveToastState

class InteractiveToastFactory(
    private val owner: PlayerBottomLeftToastElementView,
    private val model: InteractiveToastState,
    private val onShown: (() -> Unit)? = null,
    private val onAction: () -> Unit,
) : () -> InteractiveToastView {
    override fun invoke(): InteractiveToastView {
        return InteractiveToastView(owner.context).apply {
            updateState(model)
            setOnActionClickListener(ActionClickListener2(onAction))
            setOnCloseClickListener(HideToastClickListener(owner))
            // onShown runs while the view is being built, before it can be attached or seen on
            // screen; a null onShown is skipped.
            onShown?.invoke()
        }
    }
}
