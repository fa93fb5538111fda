/*
 * Writes an ambient light reading into the eye care sensor state, but only while the ambient light
 * sensor is active and the reading is finite and non-negative. Any rejected reading returns the
 * same state object unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus

/**
 * 处理光线传感器环境光照度事件。
 *
 * - 仅在光线传感器状态为 [EyeCareSensorStatus.Active] 时接收事件，否则丢弃；
 * - 仅接受有限且非负的 lux 值（Float.NaN / Infinity / -1f 等值一律丢弃）；
 * - 写入路径：直接覆盖 [com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorState.lux]，
 *   不做滤波。
 */
class SetAmbientLightReducer(
    private val ambientLight: Float
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = state as CloudPlayerPageState
        val current = s.eyeCareSensorState
        if (current.ambientLightStatus != EyeCareSensorStatus.Active) return s
        // For example, 250f is stored as is, while NaN or -1f leaves lux at its previous value.
        if (!ambientLight.isFinite() || ambientLight < 0f) return s
        return s.copy(eyeCareSensorState = current.copy(lux = ambientLight))
    }
}
