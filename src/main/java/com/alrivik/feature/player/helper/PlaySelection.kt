/*
 * Result of a resolution choice: nothing to switch to, a plain resolution, or a Dolby Vision
 * resolution.
 */
package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

sealed class PlaySelection {
    object NoPlayableSelection : PlaySelection()

    class ResolutionSelection(val resolution: Resolution) : PlaySelection()

    class DolbyVisionSelection(val resolution: Resolution) : PlaySelection()
}
