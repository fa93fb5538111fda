/*
 * Reports a caught error as failure code -1 with its message, which may be null.
 */
package com.bririlin.scank.feature.asset.upload

internal suspend fun executeExceptionCallback(record: AssetIncreaseTaskRecord, e: Throwable) {
    record.uploadCallBack?.onFailure(-1, e.message)
}
