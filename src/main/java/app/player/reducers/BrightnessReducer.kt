/*
 * Records the brightness passed to the constructor as the page's original brightness, but only
 * while none is stored yet; once one is set, later reductions return the state unchanged, so the
 * first captured value is kept.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerBrightnessState

class BrightnessReducer(private val brightness: Float) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        var appState = state as CloudPlayerPageState
        // Only remember the brightness once, before anything else changed it
        if (appState.brightnessState.originalBrightness == null) {
            appState = appState.copy(brightnessState = PlayerBrightnessState(brightness))
        }
        return appState
    }
}
