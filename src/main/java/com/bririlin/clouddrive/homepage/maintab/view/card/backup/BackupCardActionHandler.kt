/*
 * Handles the backup card's listener events. Selecting an item reports a smart-card display stat,
 * but only while the card is enabled. Updating an item stores the chosen device on the card model,
 * posts AddSubtitleCallback to the sub card and reports a click stat. Refreshing passes the
 * current speed guide type back to the model and reports a fast-mode click. Every event reads the
 * model at call time, so what gets reported follows the model's current state.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.Locale

internal class BackupCardActionHandler(
    private val cardView: BackupCardView,
    private val subCardView: BackupSubCardView
) : BackupCardListener {
    override fun onItemSelected(position: Int, item: BackupDeviceData?) {
        if (cardView.enabled) {
            // force is false, so BackupCardStats skips the report when the device's backupId
            // matches the last one reported, and selecting the same device again sends nothing.
            BackupCardStats.reportSmartCardDisplay(item, cardView.model.isLoggedIn, false)
        }
    }

    override fun onItemUpdated(item: BackupDeviceData?) {
        cardView.model.setSelectedDevice(item)
        subCardView.post(AddSubtitleCallback(cardView))

        // With a null item, smart_type and smart_name are sent as empty strings. status is "1"
        // when logged in and "0" otherwise.
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            "homepage",
            "smart_hardware",
            "click",
            "smart_hardware_click",
            "",
            hashMapOf(
                "status" to if (cardView.model.isLoggedIn) "1" else "0",
                "smart_type" to (item?.deviceType?.name?.lowercase(Locale.getDefault()) ?: ""),
                "smart_name" to (item?.deviceName ?: "")
            )
        )
    }

    override fun onRefresh() {
        // The fast-mode stat reads currentModel after updateSpeedGuide has run.
        cardView.model.updateSpeedGuide(cardView.model.currentModel.speedGuideType)
        BackupCardStats.reportFastModeClick(
            cardView.model.currentModel.buttonStat,
            cardView.model.currentModel.speedGuideType
        )
    }
}
