package com.alrivik.feature.player.helper

/**
 * A/B values of the player. The tree names no remote key for them, so each stays at its default
 * (0) until set.
 */
object ROContext {

    private val abTest = AbTest()

    @JvmStatic
    fun abTest(): AbTest = abTest

    class AbTest {
        val dataCenter = DataCenter()
    }

    class DataCenter {
        private val player = Player()

        fun player(): Player = player
    }

    class Player {
        /** Delay in ms before the live quality engine is first set up. */
        @Volatile
        var liveQualityEngInitTime: Int = 0

        /** Delay in ms before the live quality engine is set up again. */
        @Volatile
        var liveQualityEngRepeatInitTime: Int = 0
    }
}
