/*
 * Stores a requested target brightness in the page brightness state. Any value outside the
 * accepted set leaves the state untouched.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * @description 设置播放器亮度，-1 或 [0, 1] 内的值有效
 */
class SetBrightnessReducer(private val brightness: Float) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = (state as CloudPlayerPageState)
        var result = s

        // -1f passes as its own distinct value. For example, 0.5f is stored, while 1.5f or NaN
        // returns the original state.
        if(!brightness.isInfinite() && !brightness.isNaN() && (brightness == -1f || brightness in 0f..1f)) {
            result = s.copy(brightnessState = s.brightnessState.copy(targetBrightness = brightness))
        }
        return result
    }
}
