/*
 * Holds download and load speed readings, plus running speed sums and sample counts taken before
 * and during speed-up, and derives the average of the samples taken before speed-up.
 */
package com.bririlin.kmp.kmp_clouddrive.video

data class SpeedUpState(
    val downloadSpeed: Int = -1,
    val loadSpeed: Int = 0,
    val totalSpeedBeforeSpeedUp: Long = 0,
    val totalSpeedCountBeforeSpeedUp: Long = 0,
    val totalSpeedWhenSpeedUp: Long = 0,
    val totalSpeedCountWhenSpeedUp: Long = 0
) {
    val averageSpeedBeforeSpeedUp: Int
        get() {
            // Integer division truncates: a total of 3000 over 4 samples gives 750, and so does
            // 3001. With no samples the result is -1, the same value downloadSpeed defaults to.
            return if (totalSpeedCountBeforeSpeedUp > 0) {
                (totalSpeedBeforeSpeedUp / totalSpeedCountBeforeSpeedUp).toInt()
            } else -1
        }
}
