package app.scan

import usbdata.ScannedFile

/**
 * 扫描完成，列出扫描到文件的状态
 */
data class ScanFinish(private val fileList: List<ScannedFile>?) : ScanState()
