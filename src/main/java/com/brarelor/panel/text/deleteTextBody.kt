/*
 * Deleting all text only calls clearAllMappings on the model.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.deleteTextBody() {
  clearAllMappings()
}
