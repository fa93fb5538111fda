/*
 * Cleans marker and segment lists by dropping non-finite values, clamping to the range 0 to 1, and
 * sorting by position; markers are deduplicated, and overlapping segments are merged.
 */
package com.alrivik.feature.player.ui.seekbarv2

fun normalizeMarkers(markers: List<SeekBarMarker>): List<SeekBarMarker> {
    return markers.asSequence()
        .mapNotNull { marker ->
            if (marker.positionFraction.isNaN() || marker.positionFraction.isInfinite()) {
                null
            } else {
                SeekBarMarker(marker.positionFraction.coerceIn(0f, 1f))
            }
        }
        .distinctBy { it.positionFraction }
        .sortedBy { it.positionFraction }
        .toList()
}

fun normalizeSegments(segments: List<SeekBarSegment>): List<SeekBarSegment> {
    val sanitized = segments.mapNotNull { segment ->
        if (segment.startFraction.isNaN() ||
            segment.startFraction.isInfinite() ||
            segment.endFraction.isNaN() ||
            segment.endFraction.isInfinite()
        ) {
            return@mapNotNull null
        }
        val start = segment.startFraction.coerceIn(0f, 1f)
        val end = segment.endFraction.coerceIn(0f, 1f)
        // Segments that are empty or reversed after clamping are dropped; for example, 1.2 to 1.4
        // clamps to 1.0 to 1.0.
        if (end <= start) {
            null
        } else {
            SeekBarSegment(
                start,
                end,
            )
        }
    }.sortedBy { it.startFraction }
    if (sanitized.size < 2) {
        return sanitized
    }
    // Merge overlapping or touching segments.
    val normalized = mutableListOf<SeekBarSegment>()
    sanitized.forEach { segment ->
        val last = normalized.lastOrNull()
        // A new segment starts only after a gap. Touching ends merge, so 0.1–0.3 and 0.3–0.4
        // become 0.1–0.4, and a segment lying inside the last one changes nothing.
        if (last == null || segment.startFraction > last.endFraction) {
            normalized += segment
        } else if (segment.endFraction > last.endFraction) {
            normalized[normalized.lastIndex] = SeekBarSegment(last.startFraction, segment.endFraction)
        }
    }
    return normalized
}
