package com.uc.mirror.enhance

/** Receives the picture filter decided for an enhancement request, with the reason for it. */
interface EnhanceMarker {
    fun onFilterResolved(filter: VideoFilter, reason: String)
}
