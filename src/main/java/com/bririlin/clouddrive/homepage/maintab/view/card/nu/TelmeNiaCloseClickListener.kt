/*
 * On a click, reports a close statistic built from the base and account parameters, then closes
 * the guidance card with argument 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

class TelmeNiaCloseClickListener(val guidanceView: MainHomeTelmeNiaShellCardView) : View.OnClickListener {
    override fun onClick(view: View) {
        val CLOSE_REPORT_SPM: String = "a2s0k.homepage.nu_guidance.close"
        // Splitting gives four segments; indexes 1, 2 and 3 are passed to reportPageStat, and
        // index 0 is not used.
        val splitSpm: List<String> = CLOSE_REPORT_SPM.split(".")
        val stats = CloudDriveStats.createBaseParams()
        val accountParams = CloudDriveStats.createAccountParams()
        stats.putAll(accountParams)
        CloudDriveStats.reportPageStat("page_clouddrive_home", splitSpm[1], splitSpm[2], splitSpm[3], "nu_guidance_close", null, stats)
        guidanceView.closeCard(0)
    }
}
