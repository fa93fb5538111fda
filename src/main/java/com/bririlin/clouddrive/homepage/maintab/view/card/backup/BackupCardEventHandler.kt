/*
 * Receives events from the backup sub-card's device list and turns them into view model calls, a
 * posted refresh and click stats. A device update reaches the view model through selectDevice,
 * then queues a SubCardViewRefreshTask so the sub-card scrolls later. A refresh request reloads
 * the card. A speed-guide click opens a Flutter page whose entry depends on the current
 * speedGuideType.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import app.clouddrive3.CloudDriveNavigator
import java.util.Locale

class BackupCardEventHandler(val cardView: BackupCardView, val subCardView: BackupSubCardView) :
    BackupSubCardListener {
    override fun onItemSelected(position: Int, device: BackupDeviceData?) {
        // No display report is sent until the card view has loaded its data.
        if (!cardView.dataLoaded) return
        BackupCardStats.reportSmartCardDisplay(device, cardView.viewModel.isSmartConnected(), false)
    }

    override fun onItemUpdated(device: BackupDeviceData?) {
        cardView.viewModel.selectDevice(device)
        // Queued on the sub-card view rather than run here, so scrollToNext runs after this
        // handler returns.
        subCardView.post(SubCardViewRefreshTask(cardView))
        val isOnline = cardView.viewModel.isSmartConnected()
        CloudDriveStats.statClick(
            "page_clouddrive_home", "homepage", "smart_hardware", "click", "smart_hardware_click", "", hashMapOf(
                "status" to if (isOnline) "1" else "0",
                "smart_type" to (device?.deviceType?.name?.lowercase(Locale.getDefault()) ?: ""),
                "smart_name" to (device?.deviceName ?: "")
            )
        )
    }

    override fun onRefresh() {
        cardView.viewModel.refreshCard()
    }

    override fun onSpeedModeGuideClick() {
        val viewModel = cardView.viewModel
        // NIGHT gives "homecard_night" and LONG_TIME gives "homecard_long". Any other type, such
        // as NONE, falls back to "homecard".
        val fastEntry = when (viewModel.cardData.speedGuideType) {
            SpeedGuideType.NIGHT -> "homecard_night"
            SpeedGuideType.LONG_TIME -> "homecard_long"
            else -> "homecard"
        }
        CloudDriveNavigator.openFlutterPage(
            path = "/clouddrive/speed_backup_page",
            params = mapOf("fast_entry" to fastEntry)
        )
        BackupCardStats.reportFastModeClick(
            viewModel.cardData.buttonStat,
            viewModel.cardData.speedGuideType
        )
    }


}
