package com.alrivik.chat_native

import util.DimenUtil

/**
 * @param laggardTimeInterval 最小检测间隔ms
 * @param laggardMinGrowth 最小增长高度px
 * @param laggardBlankHeight 最大底栏高度px
 * @param laggardBaseFactor 保底增长系数，
 * @param laggardPursueFactor 瓶颈追赶系数，
 * @param laggardMomentFactor 总结时刻补偿系数，
 * @param laggardReferVec 预期增量最大上限
 */
data class MessageLaggardConfig(
    val laggardTimeInterval: Long = 0L,
    val laggardMinGrowth: Int = 1,
    val laggardBlankHeight: Int = DimenUtil.dp(12),

    val laggardBaseFactor: Double = 1.5,
    val laggardPursueFactor: Double = 1.0,
    val laggardMomentFactor: Double = 0.333,
    val laggardReferVec: Int = DimenUtil.dp(248),
) {
    companion object {
        /**
         * Differs from the no-argument constructor: laggardPursueFactor is 1.5 here, not 1.0. All
         * other fields match. DimenUtil.dp is evaluated on each call.
         */
        fun createDefault(): MessageLaggardConfig = MessageLaggardConfig(
            laggardTimeInterval = 0L,
            laggardMinGrowth = 1,
            laggardBlankHeight = DimenUtil.dp(12),
            laggardBaseFactor = 1.5,
            laggardPursueFactor = 1.5,
            laggardMomentFactor = 0.333,
            laggardReferVec = DimenUtil.dp(248),
        )
    }
}
