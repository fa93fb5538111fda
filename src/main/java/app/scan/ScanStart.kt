package app.scan

/**
 * 开始扫描状态
 */
data class ScanStart(
    private val deviceId: String
) : ScanState()
