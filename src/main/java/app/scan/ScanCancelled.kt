package app.scan

/**
 * 取消扫描状态
 */
object ScanCancelled : ScanState()
