/*
 * Handles a compare click on the view model by running its compare routine.
 */
package com.brarelor.panel.resource

internal suspend fun OldResourceViewModel.didCompareClick() {
    doCompare()
}
