/*
 * Turns each emitted list of text ids into tab values through the model and shows them as view
 * tabs.
 */
package com.brarelor.panel.text

import kotlinx.coroutines.flow.FlowCollector

class TextListCollector(
  private val model: TextPanelViewModel
) : FlowCollector<List<*>?> {
  override suspend fun emit(uiTextIds: List<*>?) {
    if (uiTextIds == null) return
    // A null result from mapTextList skips the update and keeps the current tabs.
    val values = model.mapTextList(uiTextIds) ?: return
    model.viewOf().setTabs(values)
  }
}
