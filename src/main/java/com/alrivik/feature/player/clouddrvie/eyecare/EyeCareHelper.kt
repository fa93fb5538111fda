package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * Eye care rules the player panels share.
 */
object EyeCareHelper {

    /**
     * What keeps blue light reduction off for this resolution: the unsupported-format message of
     * [buildUnsupportedMessage] (Dolby Vision, its compat and lite forms), or null when the
     * reduction applies.
     */
    fun eyeCareKey(resolution: Resolution?): String? = buildUnsupportedMessage(resolution)
}
