/*
 * Reports an eye-care guide toast as shown: onShown runs on every call, while shownAction is
 * dispatched to the owner's store at most once, guarded by the shared dismissed flag.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import kotlin.jvm.internal.Ref

class ItemDismissAction(
    private val event: Effect,
    private val dismissed: Ref.BooleanRef,
    private val owner: PlayerBottomLeftToastElementView,
) : () -> Unit {
    override fun invoke() {
        // Throws ClassCastException if the effect is of any other type.
        val item = event as PlayerIntent.ShowEyeCareGuideToast
        item.onShown?.invoke()
        if (!dismissed.element) {
            dismissed.element = true
            owner.itemStore.dispatch(
                item.shownAction
            )
        }
    }
}
