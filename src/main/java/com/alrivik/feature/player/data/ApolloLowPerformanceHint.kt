/*
 * Pairs each low-performance kind with an integer extra and a toast text. A Hint wraps one kind
 * and exposes its text, and lowPerformanceTypes singles out two of the five kinds.
 */
package com.alrivik.feature.player.data

object ApolloLowPerformanceHint {
    data class Hint(val type: LowPerformanceType) {
        val toastMessage: String get() = type.toastText
    }

    val lowPerformanceTypes: Set<LowPerformanceType> = setOf(
        LowPerformanceType.SlowVideoDecode,
        LowPerformanceType.SlowVideoRenderDolbyVision,
    )

    /**
     * Kinds 2 and 4 share one toast text, as do 3 and 5, so extra is the value that tells them
     * apart.
     */
    enum class LowPerformanceType(val extra: Int, val toastText: String) {
        VideoDecoderNotSupported(1, "当前播放不支持硬件加速，建议降低画质观看"),
        SlowVideoDecode(2, "当前设备性能不足，建议降低画质观看"),
        SlowVideoDecodeDueToSpeedupPlay(3, "当前设备性能不足，建议降低倍速观看"),
        SlowVideoRenderDolbyVision(4, "当前设备性能不足，建议降低画质观看"),
        SlowVideoRenderDolbyVisionDueToSpeedupPlay(5, "当前设备性能不足，建议降低倍速观看");

        companion object
    }
}
