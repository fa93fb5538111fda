/*
 * Only a result equal to true counts as success; any other value, including null, records a wait
 * error.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.coroutines.Deferred

/**
 * 等待任务完成，并在 [check] 中记录等待结果。
 */
internal suspend fun waitForFetch(task: Deferred<*>, check: PaaTextHolder): Boolean {
    return if (task.await() == true) {
        check.setText("wait in time")
        true
    } else {
        check.setText("wait error")
        false
    }
}
