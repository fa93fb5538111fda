/*
 * Routes resolution list events to the intelligent cinema panel. A selection hides all guides and
 * reports the applied resolution with its by-user flag. A tip click on dolby_low logs a stat and
 * shows a guide bubble; other tips hide guides and report the resolution as selected.
 */
package com.alrivik.feature.player.ui.layers

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaResolutionAdapter
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class IntelligentCinemaResolutionListener(
    private val panel: IntelligentCinemaPanel,
) : IntelligentCinemaResolutionAdapter.ResolutionListener {

    override fun onResolutionSelected(position: Int, resolution: Resolution, byUser: Boolean) {
        panel.hideAllGuides()
        panel.panelListener?.onResolutionApplied(resolution, byUser)
    }

    override fun onTipClicked(resolution: Resolution?, view: View?) {
        // A null resolution compares unequal here, so it takes the else branch and is reported as
        // null.
        val isDolbyLow = resolution?.name == "dolby_low"
        if (isDolbyLow) {
            KmpVideoUtStatHelper.statDolbyLowClick(fromStores(panel.pageStore, panel.itemStore))
            panel.showDolbyLowGuideBubble(view)
        } else {
            panel.hideAllGuides()
            panel.panelListener?.onResolutionSelected(resolution)
        }
    }
}
