/*
 * Action carrying the list of files found on the device.
 */
package app.scan

import usbdata.ScannedFile

/**
 * 扫描到设备文件的action
 */
class ScanFilesAction(private val fileList: List<ScannedFile>) :
    AppRuntime() {
    fun getFileList(): List<ScannedFile> {
        return fileList
    }
}
