package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlinx.coroutines.CoroutineScope

class ResponseAppliedBlock(
    private val requestAccountKey: String,
    private val model: BackupDeviceListModel,
    private val hardwareDevices: List<BackupDeviceData>
) : suspend (CoroutineScope) -> Boolean {
    // Applies the response only if the account has not changed since the request was made
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // A response for a different account is dropped and returns false, so nothing is applied.
        return if (requestAccountKey != BackupCardViewModel.currentAccountKey) {
            false
        } else {
            BackupCardViewModel.applyDevices(model, hardwareDevices)
            // State becomes NETWORK_APPLIED only after the devices are applied.
            BackupCardViewModel.hardwareDataState = BackupCardViewModel.HardwareDataState.NETWORK_APPLIED
            true
        }
    }
}
