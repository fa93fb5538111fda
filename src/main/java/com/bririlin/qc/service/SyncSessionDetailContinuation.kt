package com.bririlin.qc.service

// Re-enters syncSessionDetailFunc once the suspended call resumes.
internal class SyncSessionDetailContinuation(
    private val impl: QcQASessionListServiceImpl,
) {
    var result: Any? = null

    /**
     * Keeps the resumed value, then re-enters syncSessionDetailFunc with a null argument.
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        return impl.syncSessionDetailFunc(null)
    }
}
