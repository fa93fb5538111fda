/*
 * Holds serializable eye-care settings with defaults: a guide config, ambient-light brightness
 * levels and a distance-estimation config. Every construction, deserialization included, runs the
 * init check on the light levels.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 护眼技术性配置数据类。
 * 该类包含护眼模式的技术性配置参数，用于控制护眼模式的行为。
 * 
 * @property guide 引导配置
 * @property lightLevels 按环境光照度划分的亮度配置列表
 * @property distanceEstimation 距离估计配置
 */
@Serializable
data class EyeCareTechnicalConfig(
    val guide: EyeCareGuideTechnicalConfig = EyeCareGuideTechnicalConfig(),
    @SerialName("light_levels")
    val lightLevels: List<EyeCareLightLevel> = listOf(
        EyeCareLightLevel(0.0f, 60, 1.0f),
        EyeCareLightLevel(50.0f, 80, 0.85f),
        EyeCareLightLevel(100.0f, 100, 0.6f),
        EyeCareLightLevel(150.0f, 130, 0.35f),
    ),
    @SerialName("distance_estimation")
    val distanceEstimation: EyeCareDistanceEstimationConfig = EyeCareDistanceEstimationConfig(),
) {
    /**
     * An empty list fails because firstOrNull gives null, and levels with minLux 0, 50, 50 fail on
     * the equal pair; either way require throws IllegalArgumentException.
     */
    init {
        // 亮度档位须从 0 lux 开始，且 minLux 严格递增
        require(lightLevels.firstOrNull()?.minLux == 0.0f && lightLevels.zipWithNext().all { (left, right) -> left.minLux < right.minLux })
    }
}
