/*
 * Reports an upload failure as code -1 with the error's message; nothing happens without a
 * callback.
 */
package com.bririlin.scank.feature.asset.upload

internal suspend fun executeFailureCallback(record: AssetIncreaseTaskRecord, e: Throwable) {
    record.uploadCallBack?.onFailure(-1, e.message)
}
