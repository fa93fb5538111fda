/*
 * Forwards each resource load state emitted by a flow straight to the model's view, with no
 * filtering.
 */
package com.brarelor.panel.text

import com.brarelor.panel.resource.ResourceLoadState
import kotlinx.coroutines.flow.FlowCollector

class ResourceStateCollector(
  private val model: TextPanelViewModel
): FlowCollector<ResourceLoadState> {
  override suspend fun emit(value: ResourceLoadState) {
    model.viewOf().updateLoadState(value)
  }
}
