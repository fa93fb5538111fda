/*
 * Holds playback speed figures, with running speed totals and sample counts kept separately for
 * before and during speed-up, and derives the average before speed-up.
 */
package app.clouddrive.video

/**
 * 加速状态
 * @property totalSpeedBeforeSpeedUp Long 开启加速前的总速度
 * @property totalSpeedCountBeforeSpeedUp Long 开启加速前的总次数
 */
data class SpeedUpState(
    val downloadSpeed: Int = -1,
    val loadSpeed: Int = 0,
    val totalSpeedBeforeSpeedUp: Long = 0L,
    val totalSpeedCountBeforeSpeedUp: Long = 0,
    val totalSpeedWhenSpeedUp: Long = 0L,
    val totalSpeedCountWhenSpeedUp: Long = 0
) {
    /**
     * 计算加速前的平均速度
     *
     * @return 如果总速度计数大于0，则返回总速度除以总速度计数的整数部分，否则返回 -1
     */

    val averageSpeedBeforeSpeedUp: Int
        get() {
            // Integer division truncates, so a total of 1000 over 3 samples gives 333, and zero
            // samples give -1 instead of dividing by zero.
            return if (totalSpeedCountBeforeSpeedUp > 0) {
                (totalSpeedBeforeSpeedUp / totalSpeedCountBeforeSpeedUp).toInt()
            } else {
                -1
            }
        }
}
