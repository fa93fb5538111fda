package listener

import android.util.Log
import com.norveza.platform.operation.core.StateResult

/**
 * Keeps the outcome of the latest config load: a status code (200 for an update, -1 when no
 * result came back) or the state result the load ended with. reset() forgets it when a new load
 * starts. Each outcome is also written to the log.
 */
class StateDispatcher {
    @Volatile
    var lastCode: Int? = null
        private set

    @Volatile
    var lastResult: StateResult<*>? = null
        private set

    fun reset() {
        lastCode = null
        lastResult = null
    }

    fun dispatchCode(code: Int) {
        lastCode = code
        lastResult = null
        Log.d(TAG, "config load finished with code $code")
    }

    fun dispatchResult(result: StateResult<*>) {
        lastResult = result
        lastCode = null
        Log.d(TAG, "config load finished with $result")
    }

    private companion object {
        const val TAG = "StateDispatcher"
    }
}
