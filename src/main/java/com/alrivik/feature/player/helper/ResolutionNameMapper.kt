package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/** Maps a [Resolution] to its display [Resolution.name] (with a "?" fallback). */
internal class ResolutionNameMapper : (Resolution) -> String {
    /**
     * A null name renders as "?" so list entries keep their place.
     */
    override fun invoke(resolution: Resolution): String = resolution.name ?: "?"
}
