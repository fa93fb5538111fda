/*
 * Builds a SpeedRaceConfig by reading each field from an UploadConfig2 getter; enabled comes from
 * the domain-switch flag.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import app.clouddrive.upload3.UploadConfig2

/**
 * 赛马配置提供者
 * 
 * 从UploadConfig2获取配置
 */
class SpeedRaceConfigProvider : () -> SpeedRaceConfigHolder.SpeedRaceConfig {
    
    override fun invoke(): SpeedRaceConfigHolder.SpeedRaceConfig {
        // Each call reads all seven values afresh; caching is left to the lazy holder that invokes
        // it.
        return SpeedRaceConfigHolder.SpeedRaceConfig(
            enabled = UploadConfig2.isDomainSwitchEnabled(),
            slowThreshold = UploadConfig2.getSlowThreshold(),
            speedRaceCount = UploadConfig2.getRaceCount(),
            slowWindow = UploadConfig2.getSlowWindow(),
            candidateTtl = UploadConfig2.getCandidateTtl(),
            raceCooldown = UploadConfig2.getRaceCooldown(),
            abTag = UploadConfig2.getSpeedRaceAbTag()
        )
    }
}
