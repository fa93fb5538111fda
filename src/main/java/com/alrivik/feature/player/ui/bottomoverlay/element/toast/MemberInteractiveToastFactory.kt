/*
 * Builds a MemberInteractiveToastView from its state; the action button calls onAction, and the
 * close button gets an ActionAndHideClickListener built from onClose and the owner.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.alrivik.feature.player.ui.view.toastv2.MemberInteractiveToastView
import app.toast.MemberInteractiveToastState

class MemberInteractiveToastFactory(
    private val owner: PlayerBottomLeftToastElementView,
    private val model: MemberInteractiveToastState,
    private val onShown: (() -> Unit)? = null,
    private val onAction: () -> Unit,
    private val onClose: () -> Unit,
) : () -> MemberInteractiveToastView {
    override fun invoke(): MemberInteractiveToastView {
        return MemberInteractiveToastView(owner.context).apply {
            bindState(model)
            setOnActionClickListener(ActionClickListenerB(onAction))
            setOnCloseClickListener(ActionAndHideClickListener(onClose, owner))
            // As in the non-member factory, onShown fires when the view is built, not when it
            // appears on screen.
            onShown?.invoke()
        }
    }
}
