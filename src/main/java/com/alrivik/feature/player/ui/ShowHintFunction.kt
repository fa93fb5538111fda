/*
 * Forwards a hint text and progress flag to the center view's smart quality enhancement toast.
 */
package com.alrivik.feature.player.ui

import com.alrivik.feature.player.ui.center.CenterViewManipulator

class ShowHintFunction(private val centerView: CenterViewManipulator) : (String, Boolean) -> Unit {

    override fun invoke(hint: String, showProgress: Boolean) {
        centerView.showSmartQualityEnhancementToast(hint, showProgress)
    }
}
