/*
 * Records a close-click statistic for the new-user guidance card on the cloud drive home page,
 * then closes the card with type 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

class CloseGuideClickListener(val cardView: MainHomeTelmeNiaShellCardView) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Splitting on dots gives four parts; indices 1 to 3 pass "homepage", "nu_guidance" and
        // "close" as the stat's segments.
        val dArray = ("a2s0k.homepage.nu_guidance.close").split(".").toTypedArray()
        val pageMap = CloudDriveStats.getPageParams()
        val modeMap = CloudDriveStats.getModeParams()
        // Mode params are merged over page params, so a key present in both takes the mode value.
        pageMap.putAll(modeMap)
        CloudDriveStats.statClick(
            "page_clouddrive_home",
            dArray[1],
            dArray[2],
            dArray[3],
            "nu_guidance_close",
            null,
            pageMap
        )

        cardView.closeCard(0)
    }
}
