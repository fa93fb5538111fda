package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Low-storage guide state changes simply refresh the backup card.
 */
internal suspend fun onLowStorageGuideStateChanged() {
    BackupCardViewModel.refreshCard()
}
