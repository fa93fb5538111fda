/*
 * Forwards a second-level tab selection to the panel's view model and suspends until that call
 * returns.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import ui.UiTabWrapper

suspend fun ResourcePanel<DraftLayerContent>.selectSecondLevelUiTabOf(uiTabWrapper: UiTabWrapper) {
    viewModel.selectSecondLevelUiTab(uiTabWrapper)
}
