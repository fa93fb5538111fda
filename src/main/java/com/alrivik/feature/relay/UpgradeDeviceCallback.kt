/*
 * On success, stores true under a fixed key in KeyValueStore; on error it only logs the message.
 */
package com.alrivik.feature.relay

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.relay.req.BaseRespData
import com.alrivik.feature.relay.req.RelayCallback
import fv2.KeyValueStore

class UpgradeDeviceCallback : RelayCallback<BaseRespData> {
    override fun onSuccess(responseData: BaseRespData) {
        KeyValueStore.putBoolean(
            "83698F7BBEC2DE9C",
            true
        )
    }

    override fun onError(code: Int, errorMsg: String?, isUseful: Boolean) {
        // Only the message is logged; code and isUseful are dropped, and the stored flag is left
        // as it was.
        ULog.i("MultiDeviceRelay", "fetchUpgradeDevice errorMsg = $errorMsg")
    }
}
