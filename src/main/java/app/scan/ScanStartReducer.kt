/*
 * Turns a ScanStartAction into a ScanStart for that action's device id. Other actions return the
 * given state unchanged.
 */
package app.scan

import functional.Callback2

/**
 * 开始扫描的reducer
 */
class ScanStartReducer(private val action: AppRuntime) : Callback2<ScanState,ScanState> {

    override fun invoke(state: ScanState): ScanState {
        var result: ScanState = state
        if (action is ScanStartAction) {
            result = ScanStart(action.getDeviceId())
        }
        return result
    }

}
