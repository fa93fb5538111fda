/*
 * Delivers the uploaded asset item to the task's success callback, if one is set.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.feature.asset.model.AssetItem

internal suspend fun executeSuccessCallback(record: AssetIncreaseTaskRecord, item: AssetItem) {
    record.uploadCallBack?.onSuccess(item)
}
