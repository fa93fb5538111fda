/*
 * Holds speed-race settings and serves them from one lazily built SpeedRaceConfig.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

/**
 * 赛马配置持有者
 * 
 * 提供配置的统一访问入口，内部使用惰性加载Provider
 */
object SpeedRaceConfigHolder {
    /**
     * 配置数据类
     */
    data class SpeedRaceConfig(
        val enabled: Boolean,
        val slowThreshold: Long,
        val speedRaceCount: Int,
        val slowWindow: Int,
        val candidateTtl: Int,
        val raceCooldown: Long,
        val abTag: String
    ) {
        /**
         * Computed once per instance, e.g. speedRaceCount 2 and slowWindow 5 give 10.
         */
        val raceBudget: Int = speedRaceCount * slowWindow
    }

    /**
     * Built on the first getConfig call and cached after that, so later UploadConfig2 changes are
     * not seen.
     */
    private val configLazy = lazy(SpeedRaceConfigProvider())

    /**
     * 获取配置
     */
    fun getConfig(): SpeedRaceConfig {
        return configLazy.value
    }
}
