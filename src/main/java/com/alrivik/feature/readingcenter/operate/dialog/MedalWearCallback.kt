package com.alrivik.feature.readingcenter.operate.dialog

import com.norveza.platform.community.quark.medal.MedalInfo

/** Answer of the wear request sent from the medal dialog: once the medal is worn the dialog closes. */
class MedalWearCallback(private val dialog: MedalTipsDialog) {

    fun onWearResult(success: Boolean, medal: MedalInfo?) {
        if (success) {
            MedalTipsDialog.closeDialog(dialog)
        }
    }
}
