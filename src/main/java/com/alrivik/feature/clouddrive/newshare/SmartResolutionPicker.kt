package com.alrivik.feature.clouddrive.newshare

import android.view.View
import sharedata.ShareConfig2

/**
 * The share-link dialog's "自定义口令" button: opens CustomPasswordDialog for the share's passcode
 * (the part between its fixed prefix and suffix); the share text it returns for the new passcode
 * (CloudShareTaskManager.getCustomToken) becomes the dialog's share text.
 */
internal class SmartResolutionPicker(
    private val button: View,
    private val dialog: CloudShareGenUrlDialog,
    private val shareConfig: ShareConfig2,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        CloudShareStatsReporter.instance.reportCustomPasswordClick()
        val detailInfo = shareConfig.detailInfo
        val token = detailInfo.passcode()
            .removePrefix(detailInfo.getPasscodePrefix())
            .removeSuffix(detailInfo.getPasscodeSuffix())
        CustomPasswordDialog(button.context, dialog.theme, token, detailInfo) { shareText ->
            dialog.onShareTextChanged(shareText)
        }.show()
    }
}
