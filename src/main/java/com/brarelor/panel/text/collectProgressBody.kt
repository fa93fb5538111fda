/*
 * Collects a text node's resource flow and hands each state to applyResourceState.
 */
package com.brarelor.panel.text

import textnode.TextNode2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TextPanelViewModel.collectProgressBody(
  scope: CoroutineScope,
  textNodeWrapper: TextNode2,
) {
  // A node without a resource flow returns at once, with nothing to collect.
  val flow = textNodeWrapper.resourceFlow() ?: return
  flow.collectLatest { emit ->
    applyResourceState(scope, textNodeWrapper, emit)
  }
}
