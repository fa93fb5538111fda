/*
 * Forwards the response item as a success to the record's upload callback; does nothing without
 * one.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.feature.asset.model.AssetItem
import kotlin.jvm.internal.Ref

internal suspend fun AssetIncreaseModel.execute(record: Ref.ObjectRef<AssetIncreaseTaskRecord>, response: AssetItem) =
    record.element.uploadCallBack?.onSuccess(response)
