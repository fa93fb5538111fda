/*
 * Reports failure code -1 with "response data is null" to the record's upload callback, if set.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal suspend fun AssetIncreaseModel.notifyResponseDataNull(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) =
    record.element.uploadCallBack?.onFailure(-1, "response data is null")
