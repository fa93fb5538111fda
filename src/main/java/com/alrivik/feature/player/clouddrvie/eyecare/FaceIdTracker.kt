/*
 * Turns per-frame face samples into a camera-to-face distance in whole centimetres. A pinhole
 * estimate gives the distance as focal length times the pitch-adjusted reference face height,
 * divided by the face's vertical key-point span in pixels. Every usable estimate goes into a
 * window of three and the median is returned. Callers must feed samples in timestamp order,
 * because both timeouts compare against the last sample that produced an estimate.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFace
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceSample
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import java.util.ArrayDeque
import kotlin.math.cos
import kotlin.math.roundToInt

/** 对多帧估算出的人脸距离做滑动窗口中位数平滑；人脸 ID 变化或样本间隔超时会重置窗口，样本不可用时在超时前沿用最近的平滑结果。 */
internal class FaceIdTracker {
    /**
     * Holds up to three distance estimates in centimetres, oldest first.
     */
    private val recentFaceIds = ArrayDeque<Int>(3)
    private var lastFaceId: Int? = null
    private var lastTimestampNs = 0L

    fun stableFaceId(sample: EyeCareFaceSample): Int? {
        val sampleFace = sample.face
        if (sampleFace != null) {
            // The one-second gap is measured from the last sample that yielded a distance, not
            // from the last sample seen.
            if (sampleFace.faceId != lastFaceId || sample.timestampNs - lastTimestampNs > 1_000_000_000L) {
                reset()
                lastFaceId = sampleFace.faceId
            }
        }
        val distance = estimateDistance(sample, sample.face)
        return distance?.let {
            // The median index is size/2. For example, [80, 95, 60] sorts to [60, 80, 95] and
            // index 1 gives 80. With two values the larger one is picked.
            if (recentFaceIds.size == 3) {
                recentFaceIds.removeFirst()
            }
            recentFaceIds.addLast(distance)
            lastTimestampNs = sample.timestampNs
            sortedFaceIds()[recentFaceIds.size / 2]
        } ?: run {
            // The range also rejects a timestamp earlier than the last counted one, which resets
            // the tracker.
            if (recentFaceIds.isNotEmpty() && sample.timestampNs - lastTimestampNs in 0L..1_000_000_000L) {
                sortedFaceIds()[recentFaceIds.size / 2]
            } else {
                reset()
                null
            }
        }
    }

    private fun estimateDistance(
        sample: EyeCareFaceSample,
        face: EyeCareFace?,
    ): Int? {
        if (face == null) return null
        val focalLengthY = sample.focalLengthY ?: return null
        // At least 106 key points are required and only the first 106 are scanned. Any non-finite
        // y aborts the estimate.
        if (!focalLengthY.isFinite() || focalLengthY <= 0f || face.keyPoints.size < 106) {
            return null
        }
        var minY = Float.POSITIVE_INFINITY
        var maxY = Float.NEGATIVE_INFINITY
        repeat(106) { index ->
            val y = face.keyPoints[index].y
            if (!y.isFinite()) return null
            minY = minOf(minY, y)
            maxY = maxOf(maxY, y)
        }
        // The vertical span of the key points; for example minY 200 and maxY 500 give 300 px.
        val pixelHeight = maxY.toDouble() - minY
        if (pixelHeight <= 0.0) return null
        val pitchRadians = face.pitchRadians
            .takeIf { it.isFinite() }
            ?.toDouble() ?: 0.0
        // 俯仰角补偿限制在 ±60° 内
        val adjustedFaceHeightCm = PlayerGlobalSettings.getEyeCareConfig().distanceEstimation.referenceFaceHeightCm *
                cos(pitchRadians.coerceIn(-1.0471975511965976, 1.0471975511965976))
        // Example: focal length 1000 px, adjusted height 20 cm and a span of 300 px give about
        // 66.7, which rounds to 67 cm.
        val distanceCm =
            focalLengthY.toDouble() * adjustedFaceHeightCm / pixelHeight
        if (!distanceCm.isFinite() || distanceCm <= 0.0 || distanceCm >= Int.MAX_VALUE.toDouble()) {
            return null
        }
        // Rounding can give 0 for tiny distances, so the result is kept at least 1.
        return distanceCm.roundToInt().coerceAtLeast(1)
    }

    fun reset() {
        recentFaceIds.clear()
        lastFaceId = null
        lastTimestampNs = 0L
    }

    private fun sortedFaceIds(): List<Int> = recentFaceIds.sorted()
}
