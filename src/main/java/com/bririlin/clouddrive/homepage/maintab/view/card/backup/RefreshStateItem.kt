/*
 * Applies this model's finish description first, then its card state.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal suspend fun BackupCardModel.refreshStateItem() {
    BackupCardViewModel.applyFinishDesc(this)
    BackupCardViewModel.setCardState(this)
}
