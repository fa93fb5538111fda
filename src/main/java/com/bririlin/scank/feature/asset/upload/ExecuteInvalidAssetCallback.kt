/*
 * Reports an invalid asset detail as failure code -1; nothing happens when no callback is set.
 */
package com.bririlin.scank.feature.asset.upload

internal suspend fun executeInvalidAssetCallback(record: AssetIncreaseTaskRecord) {
    record.uploadCallBack?.onFailure(-1, "invalid asset detail")
}
