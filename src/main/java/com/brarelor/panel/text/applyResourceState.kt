/*
 * Reacts to download states for one text node: when the state is ready, it renders the node if the
 * node allows it, then cancels the collecting scope.
 */
package com.brarelor.panel.text

import app.log.DelegatingLogger
import textedit.TextNode2
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal fun TextPanelViewModel.applyResourceState(scope: CoroutineScope, textNodeWrapper: TextNode2, emit: DownloadState2) {
  // Ignores states that arrive after the scope has been cancelled.
  if(!scope.isActive){ return }
  DelegatingLogger.log("TextPanelViewModel", "applyNodeWrapper resourceState: $emit")
  // Every state other than DownloadReady is only logged.
  when(emit){
    is DownloadState2.DownloadReady -> {
      if(textNodeWrapper.shouldRender()) {
        renderNodeText(textNodeWrapper.wrapper())
      }
      // Once the resource is ready, stop collecting its progress.
      scope.cancel()
    }
    else -> {}
  }
}
