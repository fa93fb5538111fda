/*
 * Wraps a playback speed float so that speeds compare by value through data-class equality. The
 * preset speeds from 0.5x to 5x are kept as shared constants.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放倍速，按数值比较 */
data class PlaySpeed(val value: Float) {
    /** The value as text, e.g. "1.5", for player options and stats. */
    val valueStr: String
        get() = value.toString()

    /**
     * Because equality is by value, PlaySpeed(1.5f) equals SPEED_150, while 1.49f matches no
     * preset.
     */
    companion object {
        @JvmField val SPEED_050 = PlaySpeed(0.5f)
        @JvmField val SPEED_080 = PlaySpeed(0.8f)
        @JvmField val SPEED_100 = PlaySpeed(1.0f)
        @JvmField val SPEED_120 = PlaySpeed(1.2f)
        @JvmField val SPEED_150 = PlaySpeed(1.5f)
        @JvmField val SPEED_200 = PlaySpeed(2.0f)
        @JvmField val SPEED_250 = PlaySpeed(2.5f)
        @JvmField val SPEED_300 = PlaySpeed(3.0f)
        @JvmField val SPEED_400 = PlaySpeed(4.0f)
        @JvmField val SPEED_500 = PlaySpeed(5.0f)
    }
}
