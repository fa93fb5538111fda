package com.alrivik.feature.player.ui.layers

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * What the cinema panel reports to its opener: a resolution row was picked (byUser false when the
 * already selected row was tapped again), or the tip of a row was tapped (null when the row has
 * no resolution).
 */
interface IntelligentCinemaPanelListener {
    fun onResolutionApplied(resolution: Resolution, byUser: Boolean)

    fun onResolutionSelected(resolution: Resolution?)
}
