/*
 * Overwrites task's progress data with the value held by record, leaving record itself unchanged.
 */
package com.bririlin.scank.feature.asset.upload

internal suspend fun executeProgressSync(task: AssetIncreaseTaskRecord, record: AssetIncreaseTaskRecord) {
    task.progressData = record.progressData
}
