/*
 * Turns raw drag input into a seek position that pauses at each marker and then catches up.
 * configure must run first to set the track length, the input scale and the marker positions,
 * which it converts from fractions to track units. Until then, and after reset, dragPosition only
 * clamps the position it is given. Each dragPosition call turns input movement into a step and
 * walks it along the track; on reaching a marker it opens a compensation segment toward the next
 * marker or the track end, where the value holds for the resistance amount and then moves at
 * double speed until it matches the input.
 */
package com.alrivik.feature.player.ui.seekbarv2

import kotlin.math.abs
import kotlin.math.min

class SeekBarResistanceController(
    private val resistanceThreshold: Float,
    private val onResistanceEntered: () -> Unit,
) {
    /**
     * inputProgress accumulates across dragPosition calls for as long as the direction stays the
     * same; anchor and target are track positions, and direction is +1 or -1.
     */
    private data class CompensationSegment(
        val anchor: Float,
        val target: Float,
        val direction: Int,
        val resistanceProgress: Float,
        var inputProgress: Float = 0f,
    )

    private var trackLength = 0f
    private var resistanceRange = 0f
    private var currentValue = 0f
    private var lastInputPosition = 0f
    private var markerFractions: FloatArray = FloatArray(0)
    private var activeSegment: CompensationSegment? = null
    private var isActive = false

    /**
     * The target is the next marker past the anchor in the drag direction, or else the track end;
     * markers within 0.001 of the anchor are skipped. No segment opens when the target is no
     * farther than 0.001 away.
     */
    private fun startCompensation(anchor: Float, direction: Int) {
        val target = if (direction > 0) {
            markerFractions.firstOrNull { value -> value > anchor + 0.001f } ?: trackLength
        } else {
            markerFractions.lastOrNull { value -> value < anchor - 0.001f } ?: 0f
        }
        val distance = abs(target - anchor)
        if (distance <= 0.001f) {
            return
        }
        // The hold is capped at half the distance so the double-speed catch-up ends by the target;
        // for example, threshold 20, range 100 and distance 1 give min(0.2, 0.5) = 0.2. This is
        // reached only from dragPosition, after resistanceRange has been checked to be positive.
        val resistanceProgress = min(
            resistanceThreshold.coerceAtLeast(0f) / resistanceRange,
            distance / 2f,
        )
        activeSegment = CompensationSegment(
            anchor = anchor,
            target = target,
            direction = direction,
            resistanceProgress = resistanceProgress,
        )
        onResistanceEntered()
    }

    /**
     * True only during the hold phase, before input progress passes the resistance amount.
     */
    fun isCompensating(): Boolean {
        val segment = activeSegment ?: return false
        return segment.inputProgress < segment.resistanceProgress
    }

    fun reset() {
        isActive = false
        markerFractions = FloatArray(0)
        activeSegment = null
    }

    fun configure(
        position: Float,
        lastInput: Float,
        markerFractions: List<Float>,
        trackLength: Float,
        resistanceRange: Float,
    ) {
        this.trackLength = trackLength.coerceAtLeast(0f)
        this.resistanceRange = resistanceRange.coerceAtLeast(0f)
        currentValue = position.coerceIn(0f, this.trackLength)
        lastInputPosition = lastInput
        // Markers at or beyond either end are dropped, so the track ends never cause resistance.
        this.markerFractions = markerFractions.asSequence()
            .filter { it.isFinite() }
            .map { it.coerceIn(0f, 1f) * this.trackLength }
            .filter { it > 0f && it < this.trackLength }
            .distinct()
            .sorted()
            .toList()
            .toFloatArray()
        activeSegment = null
        isActive = true
    }

    fun dragPosition(position: Float, inputPosition: Float): Float {
        if (!isActive || resistanceRange <= 0f) {
            return position.coerceIn(0f, trackLength)
        }

        // lastInputPosition is updated before the early return, so the next call measures its
        // movement from this input.
        val delta = (inputPosition - lastInputPosition) / resistanceRange
        lastInputPosition = inputPosition
        if (delta == 0f) {
            return currentValue
        }

        val direction = if (delta > 0f) 1 else -1
        val segment = activeSegment
        // Reversing direction discards the segment; the value stays where it is and the movement
        // restarts from there.
        if (segment?.direction != direction) {
            activeSegment = null
        }

        var remainingDelta = abs(delta)
        // Each pass spends part of the remaining delta, and the loop ends once less than 0.001 is
        // left or when a track end blocks further travel.
        while (remainingDelta > 0.001f) {
            val activeSegment = activeSegment
            if (activeSegment != null) {
                val capacity = abs(activeSegment.target - activeSegment.anchor) - activeSegment.inputProgress
                val consumed = min(remainingDelta, capacity)
                activeSegment.inputProgress += consumed
                remainingDelta -= consumed

                // Hold at the anchor during resistance, then catch up at double speed.
                val consumedAfterResistance = if (activeSegment.resistanceProgress <= 0.001f) {
                    // A negligible resistance skips the hold, and the value follows the input
                    // directly.
                    activeSegment.inputProgress
                } else if (activeSegment.inputProgress <= activeSegment.resistanceProgress) {
                    // With a resistance of 0.2, input 0.1 gives 0, input 0.3 gives (0.3 − 0.2) × 2
                    // = 0.2, and input from 0.4 on equals the input.
                    0f
                } else if (activeSegment.inputProgress < activeSegment.resistanceProgress * 2f) {
                    (activeSegment.inputProgress - activeSegment.resistanceProgress) * 2f
                } else {
                    activeSegment.inputProgress
                }
                currentValue = activeSegment.anchor + activeSegment.direction * consumedAfterResistance
                // Once the segment is used up, snapping to the target removes float drift, and the
                // next pass can open a new segment from that marker.
                if (capacity - consumed <= 0.001f) {
                    currentValue = activeSegment.target
                    this.activeSegment = null
                }
                continue
            }

            // A value resting on a marker, such as after a finished catch-up, opens a new segment
            // from it before moving on.
            val sameNodeMarker = markerFractions.firstOrNull { value ->
                abs(value - currentValue) <= 0.001f
            }
            if (sameNodeMarker != null) {
                startCompensation(sameNodeMarker, direction)
                if (this.activeSegment != null) {
                    continue
                }
            }

            val desiredPosition = (currentValue + direction * remainingDelta).coerceIn(0f, trackLength)
            // This finds the nearest marker strictly past the current value that this step can
            // reach; markers within 0.001 of the value are ignored.
            val nextMarker = if (desiredPosition > currentValue) {
                markerFractions.firstOrNull { value ->
                    value > currentValue + 0.001f && value <= desiredPosition
                }
            } else if (desiredPosition < currentValue) {
                markerFractions.lastOrNull { value ->
                    value < currentValue - 0.001f && value >= desiredPosition
                }
            } else {
                null
            }

            if (nextMarker == null) {
                val traveled = abs(desiredPosition - currentValue)
                currentValue = desiredPosition
                remainingDelta -= traveled
                // Nothing moved because the value is pinned at a track end, so the leftover delta
                // is dropped.
                if (traveled <= 0.001f) {
                    break
                }
                continue
            }

            val distanceToMarker = abs(nextMarker - currentValue)
            currentValue = nextMarker
            remainingDelta -= distanceToMarker
            // The remaining delta is spent inside the new segment on the next pass, starting with
            // the hold.
            startCompensation(nextMarker, direction)
        }

        return currentValue.coerceIn(0f, trackLength)
    }
}
