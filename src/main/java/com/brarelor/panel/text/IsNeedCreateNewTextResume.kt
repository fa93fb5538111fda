/*
 * Calls the view model's isNeedCreateNewText with a null argument.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.isNeedCreateNewTextResume() {
    isNeedCreateNewText(null)
}
