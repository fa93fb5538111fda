package com.uc.mirror.enhance

/**
 * An enhancement request that wants nothing done with the decided filter itself: the filter is
 * only stored for the cast that asked (see [EnhanceRequestCache]).
 */
class NoopEnhancement : EnhanceMarker {
    override fun onFilterResolved(filter: VideoFilter, reason: String) {
    }
}
