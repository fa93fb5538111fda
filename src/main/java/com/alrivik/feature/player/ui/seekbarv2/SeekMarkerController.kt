/*
 * Turns drag or scroll input into a displayed seek position that sticks on marker points.
 * configure sets the range, the start position and the sorted marker positions, and turns the
 * logic on. dragTo and scrollBy clamp the finger's target and pass it to computePosition, which
 * moves the display toward target minus dragOffset until it crosses a marker. While the display is
 * held, followHoldingMarker keeps it on the marker until the finger moves resistanceThreshold away
 * from its entry x, then stores a new dragOffset. After reset, both entry points only clamp into
 * the range.
 */
package com.alrivik.feature.player.ui.seekbarv2

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 拖动进度经过标记点时的阻力。
 * 进度跨过标记点后停在该点上，直到手指离开进入时的位置超过阈值才继续跟随，
 * 之后按新的偏移量换算显示进度。
 */
class SeekMarkerController(
    private val resistanceThreshold: Float,
    private val onResistanceEntered: (Float) -> Unit,
) {
    private data class HoldingMarker(val position: Float, val touchX: Float)

    private var rangeLength = 0f
    private var targetPosition = 0f       // 上手指的进度
    private var displayPosition = 0f      // 当前显示的进度
    private var dragOffset = 0f           // 上手指的进度 - 显示的进度
    private var lastTouchX = 0f           // 最近一次进入函数时的手指 x
    private var holdingMarker: HoldingMarker? = null  // 阻力期间卡住进度的点 + 进入时的手指 x
    private var enabled = false
    private var markerFractions = FloatArray(0)  // 范围内的标记点位置（升序），只用于"跨点"检测


    fun configure(position: Float, touchX: Float, markerFractions: List<Float>,  length: Float) {
        // This must be assigned before the markers are mapped below, because fractionToPosition
        // multiplies by it; a negative length becomes 0.
        rangeLength = length.coerceAtLeast(0f)
        targetPosition = position.coerceIn(0f, rangeLength)
        displayPosition = targetPosition
        dragOffset = 0f
        lastTouchX = touchX
        // Each fraction is clamped to 0..1, scaled, and kept only if it lies strictly inside the
        // range, so markers at 0 or at the end never hold. Duplicates are dropped, and the
        // ascending order lets computePosition take the nearest match first.
        this.markerFractions =
            markerFractions.asSequence().filter(FiniteFloatPredicate())
                .map { fractionToPosition(it) }
                .filter { isInsideRange(it) }.distinct().sorted().toList()
                .toFloatArray()
        holdingMarker = null
        enabled = true
    }

    /** 重置，不影响进度 */
    fun reset() {
        enabled = false
        markerFractions = FloatArray(0)
        holdingMarker = null
        dragOffset = 0f
    }

    fun dragTo(position: Float, touchX: Float): Float {
        if (!enabled) return position.coerceIn(0f, rangeLength)
        val lastTarget = targetPosition
        // The clamp keeps target minus dragOffset inside 0..rangeLength. lastTarget lets a release
        // interpolate between the old and new target.
        targetPosition = position.coerceIn(dragOffset, dragOffset + rangeLength)
        return computePosition(touchX, lastTarget)
    }

    fun scrollBy(delta: Int, touchX: Float): Int {
        // When disabled, the delta is added to the last displayed position, which reset leaves as
        // it was.
        return if (!enabled) {
            (displayPosition + delta).coerceIn(0f, rangeLength)
        } else {
            val lastTarget = targetPosition
            targetPosition = (targetPosition + delta).coerceIn(dragOffset, dragOffset + rangeLength)
            computePosition(touchX, lastTarget)
        }.roundToInt()
    }

    fun isHoldingMarker() = holdingMarker != null

    private fun fractionToPosition(fraction: Float) = fraction.coerceIn(0f, 1f) * rangeLength
    private fun isInsideRange(position: Float) = position > 0f && position < rangeLength

    /** 阻力阶段：手指未移出阈值时进度停在点上；移出后按插值得到的目标进度重新计算偏移并释放 */
    private fun followHoldingMarker(marker: HoldingMarker, touchX: Float, movedTarget: Float): Float {
        displayPosition = marker.position
        val touchDelta = touchX - marker.touchX
        if (abs(touchDelta) < resistanceThreshold) {
            lastTouchX = touchX
            return displayPosition
        }
        // This is where the finger crossed the threshold: an entry x of 120 with a threshold of 30
        // gives 150 when moving right.
        val releasedTouchX = marker.touchX + if (touchDelta > 0) resistanceThreshold else -resistanceThreshold
        val touchStep = touchX - lastTouchX
        val releasedTarget = if (touchStep != 0f) {
            // This interpolates the target at the release point. With a last touch of 140, a
            // current touch of 160 and a target moving from 40 to 60, the fraction is 0.5 and
            // releasedTarget is 50.
            val touchFraction = ((releasedTouchX - lastTouchX) / touchStep).coerceIn(0f, 1f)
            movedTarget + (targetPosition - movedTarget) * touchFraction
        } else {
            targetPosition
        }
        // For a marker at 20 the offset becomes 30, so target minus offset equals the marker at
        // release. The display then continues from it (60 - 30 = 30) without a jump.
        dragOffset = releasedTarget - marker.position
        holdingMarker = null
        displayPosition = (targetPosition - dragOffset).coerceIn(0f, rangeLength)
        lastTouchX = touchX
        return displayPosition
    }

    private fun computePosition(touchX: Float, movedTarget: Float): Float {
        holdingMarker?.let { return followHoldingMarker(it, touchX, movedTarget) }
        val targetToDisplayGap = (targetPosition - dragOffset).coerceIn(0f, rangeLength)

        // 检查从当前显示进度到新进度之间（向右或向左）第一个跨过的标记点。
        val passedMarker = if (targetToDisplayGap > displayPosition) {
            // The strict comparison with displayPosition skips the marker the display already sits
            // on, so leaving a released marker does not catch it again.
            markerFractions.asSequence().filter { it > displayPosition && it <= targetToDisplayGap }.firstOrNull()
        } else if (targetToDisplayGap < displayPosition) {
            // Moving left, the array is walked from its end so that the nearest lower marker is
            // found first.
            markerFractions.indices.reversed().asSequence()
                .map { markerFractions[it] }.filter { it < displayPosition && it >= targetToDisplayGap }.firstOrNull()
        } else {
            null
        }

        if (passedMarker == null) {
            displayPosition = targetToDisplayGap
            lastTouchX = touchX
            return displayPosition
        }

        // 插值得到跨过点时的手指 x（用于后续 resistance 计算）。
        val progressGap = targetToDisplayGap - displayPosition
        val enteredTouchX = if (progressGap != 0f) {
            // Example: display 10, new position 30 and a marker at 20 give 0.5; with a last touch
            // of 100 and a current touch of 140, the entry x is 120.
            val blendFraction = ((passedMarker - displayPosition) / progressGap).coerceIn(0f, 1f)
            lastTouchX + (touchX - lastTouchX) * blendFraction
        } else {
            touchX
        }
        val newHold = HoldingMarker(position = passedMarker, touchX = enteredTouchX)

        displayPosition = newHold.position
        holdingMarker = newHold
        onResistanceEntered(passedMarker)
        // The hold is checked at once with the current touch, so a step that already passes the
        // threshold is released in the same call.
        return followHoldingMarker(newHold, touchX, movedTarget)
    }
}
