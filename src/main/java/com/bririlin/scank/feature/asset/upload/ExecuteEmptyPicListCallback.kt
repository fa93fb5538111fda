/*
 * Reports an empty picture list as failure code -1; nothing happens when no upload callback is
 * set.
 */
package com.bririlin.scank.feature.asset.upload

internal suspend fun executeEmptyPicListCallback(record: AssetIncreaseTaskRecord) {
    record.uploadCallBack?.onFailure(-1, "picList isNullOrEmpty")
}
