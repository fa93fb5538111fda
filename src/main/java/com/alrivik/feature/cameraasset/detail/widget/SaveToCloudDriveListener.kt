/*
 * Handles the cloud-drive row of AssetMoreDialog. A click does nothing unless SAVE_TO_CLOUD_DRIVE
 * is enabled at that moment; if it is, the dialog closes and SendNetDiskAction goes to its store.
 */
package com.alrivik.feature.cameraasset.detail.widget

import android.view.View
import com.bririlin.scank.config.SKAssetActionChecker
import com.bririlin.scank.config.SKAssetActionConfig
import com.bririlin.scank.feature.lanvovio.SendNetDiskAction
import listener.SafeClickListener

/**
 * 保存到云盘
 */
class SaveToCloudDriveListener(private val dialog: AssetMoreDialog) : SafeClickListener() {
    override fun onSafeClick(v: View) {
        if (!SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.SAVE_TO_CLOUD_DRIVE)) {
            return
        }

        dialog.dismiss()
        dialog.store.dispatch(SendNetDiskAction())
    }
}
