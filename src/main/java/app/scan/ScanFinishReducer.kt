/*
 * Turns a ScanFilesAction into a ScanFinish holding that action's file list. Any other action
 * returns the given state unchanged.
 */
package app.scan

import functional.Callback2

/**
 * 扫描完成的reducer
 */
class ScanFinishReducer(private val action: AppRuntime) : Callback2<ScanState,ScanState> {

    override fun invoke(state: ScanState): ScanState {
        var result: ScanState = state
        if (action is ScanFilesAction) {
            result = ScanFinish(action.getFileList())
        }
        return result
    }

}
