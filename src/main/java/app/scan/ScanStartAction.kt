/*
 * Action asking to start a scan of the device with this id.
 */
package app.scan

/**
 * Action: 开始扫描
 */
class ScanStartAction(private val deviceId: String) : AppRuntime() {
    fun getDeviceId(): String {
        return deviceId
    }
}
