/*
 * Notifies finish listeners with the task's fid and taskId, then removes them all so a later call
 * reaches none.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.collections.mapOf

internal suspend fun executeFinishNotifier(record: AssetIncreaseTaskRecord) {
    record.notifyFinishListener(
        mapOf(
            "fid" to record.fileId,
            "taskId" to record.taskId
        )
    )
    record.removeAllFinishListener()
}
