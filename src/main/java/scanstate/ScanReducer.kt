package scanstate

/**
 * The next scan state for an action. An action that does not fit the current state leaves it as
 * it is: a start during a running scan, a reset outside Started, and a finish before Scanning (the
 * scanner applies the finish again once the reset has come).
 */
object ScanReducer {

    fun reduce(state: ScanState, action: ScanAction): ScanState {
        return when (action) {
            is ScanStart -> if (state == ScanIdle || state is ScanFinished) ScanStarted(action.deviceId) else state
            is ScanReset -> if (state is ScanStarted) ScanScanning else state
            // The list is copied: the scanner clears its own list after reporting.
            is ScanFinishAction -> if (state == ScanScanning) ScanFinished(action.files.toList()) else state
        }
    }
}
