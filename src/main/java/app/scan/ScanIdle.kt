package app.scan

/**
 * 没有扫描任务时的空闲状态
 */
object ScanIdle : ScanState()
