/*
 * Wraps an already started check-session Deferred in a suspending scope lambda that only awaits
 * its response.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.CheckSessionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal fun checkSessionAwait(
    checkSessionDeferred: Deferred<CheckSessionResponse>
): suspend CoroutineScope.() -> CheckSessionResponse {
    return { checkSessionDeferred.await() }
}
