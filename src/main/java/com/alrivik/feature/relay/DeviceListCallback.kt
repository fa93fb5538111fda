/*
 * Turns a device-list response into a ValueCallback result. Errors and a missing list both yield
 * null. Otherwise the result is the list without this device, capped at twelve entries.
 */
package com.alrivik.feature.relay

import android.webkit.ValueCallback
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.relay.req.BaseRespData
import com.alrivik.feature.relay.req.Device
import com.alrivik.feature.relay.req.DeviceRespData
import com.alrivik.feature.relay.req.RelayCallback

class DeviceListCallback(private val callback: ValueCallback<List<Device>>) : RelayCallback<DeviceRespData> {

    override fun onError(code: Int, msg: String?, isApiError: Boolean) {
        callback.onReceiveValue(null)
    }

    override fun onSuccess(data: DeviceRespData) {
        val deviceData = data
        // When the response has no device list, null is reported as for a failure.
        deviceData.data?.deviceList?.let {
            val utdid = DeviceInfo3.ScreenUtilHelper.utdid
            // The device whose utdid matches this device is dropped before take(12), so up to
            // twelve other devices are returned in response order.
            callback.onReceiveValue(deviceData.data?.deviceList?.filter { device ->
                // 过滤掉自己
                device.utdid != utdid
            }?.take(12))
        } ?: callback.onReceiveValue(null)
    }
}
