/*
 * Reports failure code -1 with "not need upload" to the record's upload callback, if set.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal suspend fun AssetIncreaseModel.execute(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) =
    record.element.uploadCallBack?.onFailure(-1, "not need upload")
