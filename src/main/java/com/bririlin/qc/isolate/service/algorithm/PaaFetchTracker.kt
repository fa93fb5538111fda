package com.bririlin.qc.isolate.service.algorithm

/**
 * Told when a provider's wait for its data failed (timed out or threw). Like a failed wait of the
 * new-user source, this marks the fetch's shared [PaaToggleState], so the providers asked after it
 * do not wait again; the message is not kept.
 */
class PaaFetchTracker(private val state: PaaToggleState) {
    fun onFail(msg: String?) {
        state.isEnabled = true
    }
}
