/*
 * Handles the send-to-PC row of AssetMoreDialog. A click does nothing unless SEND_TO_PC is enabled
 * at that moment; if it is, the dialog closes and SendToPcAction goes to its store.
 */
package com.alrivik.feature.cameraasset.detail.widget

import android.view.View
import com.bririlin.scank.config.SKAssetActionChecker
import com.bririlin.scank.config.SKAssetActionConfig
import com.bririlin.scank.feature.lanvovio.SendToPcAction
import listener.SafeClickListener

/**
 * 发送到电脑
 */
class SendToPcListener(private val dialog: AssetMoreDialog) : SafeClickListener() {
    override fun onSafeClick(v: View) {
        if (!SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.SEND_TO_PC)) {
            return
        }

        dialog.dismiss()
        dialog.store.dispatch(SendToPcAction())
    }
}
