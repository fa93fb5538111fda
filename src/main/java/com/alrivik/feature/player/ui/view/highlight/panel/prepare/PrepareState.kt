/*
 * Describes which panel to show: the authorization screen with its checkbox flag, or loading with
 * a message and an optional badge.
 */
package com.alrivik.feature.player.ui.view.highlight.panel.prepare

import com.alrivik.feature.player.ui.view.highlight.AIHighlightRightBadge

sealed interface PrepareState {
    data class Authorization(
        val agreementChecked: Boolean = false
    ) : PrepareState

    data class Loading(
        val message: String = "看点识别中，请稍候",
        val rightBadge: AIHighlightRightBadge? = null
    ) : PrepareState
}
