package com.alrivik.feature.relay.req

/** Response of the device list request: the user's devices that can receive a relay. */
class DeviceRespData : BaseRespData() {
    var data: Data? = null

    class Data {
        var deviceList: List<Device>? = null
    }
}
