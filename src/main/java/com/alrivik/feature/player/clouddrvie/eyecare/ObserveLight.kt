/*
 * Maps the ambient light readings in the store to a blue-light intensity and brightness target and
 * dispatches them through LightStateCollector. Status and lux pairs are deduplicated. A valid
 * reading picks a configured light level, and any other reading yields a default AlgorithmState.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.display.AlgorithmState

/**
 * 环境光照 -> 蓝光强度与亮度
 * */
suspend fun observeLight(controller: EyeCarePageController) {
    val store = controller.store

    store.state
        .map { state ->
            state.eyeCareSensorState.ambientLightStatus to state.eyeCareSensorState.lux
        }
        .distinctUntilChanged()
        .map { pair ->
            val lightStatus = pair.first
            val lux = pair.second
            // An inactive sensor, or lux that is null, infinite, NaN or negative, falls back to
            // the default AlgorithmState.
            if (lightStatus == EyeCareSensorStatus.Active && lux != null && !lux.isInfinite() && !lux.isNaN() && lux >= 0) {
                // 根据照度计算目标亮度 -> eyeCare亮度等级
                val lightLevels =
                    PlayerGlobalSettings.getEyeCareConfig().lightLevels
                // last picks the final level whose minLux is at or below the reading, so levels
                // must ascend by minLux; e.g. levels at 0, 100 and 500 with lux 250 pick 100. If
                // no level qualifies, last throws NoSuchElementException.
                val minLux = lightLevels.last { lux >= it.minLux }
                AlgorithmState(
                    blueLightIntensity = minLux.blueLightIntensity,
                    brightnessTarget = minLux.brightness
                )
            } else {
                AlgorithmState()
            }
        }
        .distinctUntilChanged()
        .collect(LightStateCollector(controller))
}
