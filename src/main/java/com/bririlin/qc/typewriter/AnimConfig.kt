package com.bririlin.qc.typewriter

import kotlin.math.ceil

/**
 * Timing of the markdown typewriter (see [MarkdownTypewriter]): [animTime] is the current
 * animation time of one text update, which the typewriter rewrites between [minAnimTime] and
 * [maxAnimTime] as the remaining text shrinks; [minDelay]..[maxDelay] bound the pause between two
 * typing steps, in ms. Without explicit bounds the animation time stays at the value it starts with.
 */
class AnimConfig(
    @Volatile var animTime: Long,
    val charsPerFrame: Int,
    val speedFactor: Float,
    val minDelay: Int,
    val maxDelay: Int,
    val minAnimTime: Long = animTime,
    val maxAnimTime: Long = animTime,
) {
    /**
     * The extra pause one step needs for the characters it adds: the frames those characters take
     * at [charsPerFrame] characters a frame, scaled by [speedFactor]. No characters, no pause.
     */
    fun computeDelay(charsAdded: Int): Long {
        if (charsAdded <= 0) return 0L
        val frames = ceil(charsAdded.toDouble() / charsPerFrame.coerceAtLeast(1)).toLong()
        return (frames * FRAME_MS * speedFactor).toLong()
    }

    private companion object {
        /** One display frame at 60 fps. */
        const val FRAME_MS = 16L
    }
}
