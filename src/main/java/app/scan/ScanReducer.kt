/*
 * Advances the scan states: idle goes to start on a start action, start to cancelled on a cancel
 * action, cancelled to finish on a files action, and finish back to idle.
 */
package app.scan

import com.alrivik.usbextend.UsbLogger

object ScanReducer {
    fun reduce(oldState: ScanState, action: AppRuntime): ScanState {
        // A state matched by none of the branches falls back to ScanIdle.
        var result: ScanState = ScanIdle
        if (oldState == ScanIdle) {
            result = ScanStartReducer(action).invoke(oldState)
        } else if (oldState is ScanStart) {
            result = ScanCancelReducer(action).invoke(oldState)
        } else if (oldState == ScanCancelled) {
            result = ScanFinishReducer(action).invoke(oldState)
        } else if (oldState is ScanFinish) {
            // 扫描完成后回到空闲状态
            result = ScanIdle
        }
        UsbLogger.log("reduceNextState oldState: ${oldState.javaClass}, newState: ${result.javaClass}")
        return result
    }
}
