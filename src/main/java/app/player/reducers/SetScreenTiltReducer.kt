/*
 * Accepts a screen tilt reading only while the gravity sensor is active, then stores angle and
 * timestamp together. Each guard returns the unchanged state, so a rejected event leaves both
 * fields as they were.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus

/**
 * 处理屏幕倾斜角度传感器事件。
 *
 * - 仅在重力传感器状态为 [EyeCareSensorStatus.Active] 时接收事件；
 * - 仅接受有限且在 [0, 180] 范围内的角度值 [tiltAngle]；
 * - 时间戳 [tiltTimestampNs] 为负（非法）时丢弃；
 * - 通过时间戳去重：若 `state.screenTiltTimestampNs` 非空且新事件时间戳不晚于该值，视为旧事件并丢弃；
 * - 接收后同时写入角度与时间戳。
 */
class SetScreenTiltReducer(
    private val tiltAngle: Double,
    private val tiltTimestampNs: Long
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = state as CloudPlayerPageState
        val current = s.eyeCareSensorState
        if (current.gravityStatus != EyeCareSensorStatus.Active) return s
        // Angles such as 90.0 pass, while 180.5 or NaN are dropped.
        if (!tiltAngle.isFinite() || tiltAngle !in 0.0..180.0) return s
        if (tiltTimestampNs < 0L) return s
        val last = current.screenTiltTimestampNs
        // Timestamps must strictly increase: with last at 1000, an event at 1000 is dropped and
        // one at 1001 is stored. With no prior timestamp, any non-negative one is accepted.
        if (last != null && tiltTimestampNs <= last) return s
        return s.copy(
            eyeCareSensorState = current.copy(
                screenTiltDegrees = tiltAngle,
                screenTiltTimestampNs = tiltTimestampNs
            )
        )
    }
}
