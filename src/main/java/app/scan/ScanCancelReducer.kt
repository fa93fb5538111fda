/*
 * Turns a ScanCancelAction into ScanCancelled. Any other action returns the given state unchanged.
 */
package app.scan

import functional.Callback2

/**
 * 扫描中取消扫描的reducer
 */
class ScanCancelReducer(private val action: AppRuntime) : Callback2<ScanState,ScanState> {

    override fun invoke(state: ScanState): ScanState {
        var result: ScanState = state
        if (action is ScanCancelAction) {
            result = ScanCancelled
        }
        return result
    }

}
