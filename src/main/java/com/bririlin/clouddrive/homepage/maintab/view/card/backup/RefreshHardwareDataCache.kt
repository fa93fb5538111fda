package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal suspend fun refreshHardwareDataCache(key: String, devices: List<BackupDeviceData>?) {
    val ctx = BackupCardViewModel
    // Cached data for another user key is dropped, and a fresh load replaces it.
    if (key != ctx.getUserKey()) {
        ctx.refreshHardwareData()
        return
    }
    // Cached devices are only applied while no network result has been applied
    if (ctx.hardwareState != BackupCardViewModel.HardwareDataState.NETWORK_APPLIED) {
        devices?.let { list ->
            ctx.updateDevices(list)
            ctx.refreshCard()
        }
        // Set even when devices is null.
        ctx.hardwareState = BackupCardViewModel.HardwareDataState.CACHE_FINISHED
    }
}
