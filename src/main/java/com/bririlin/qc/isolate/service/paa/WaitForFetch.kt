package com.bririlin.qc.isolate.service.paa

import kotlinx.coroutines.Deferred

/**
 * 等待任务完成，并在 [check] 中记录等待结果。
 */
suspend fun waitForFetch(task: Deferred<*>, check: PaaStringHolder): Boolean {
    // Only a Boolean true counts; null, false or any other value records "wait error".
    return if (task.await() == true) {
        check.setValue("wait in time")
        true
    } else {
        check.setValue("wait error")
        false
    }
}
