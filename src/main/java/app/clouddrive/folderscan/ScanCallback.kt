package app.clouddrive.folderscan

import com.uc.framework.fileupdown.download.FileDownloadRecord
import app.clouddrive.scanstat.ScanError

/**
 * Events of a cloud folder scan: its start, each batch of child records read from the scan task
 * (with the index of the download URL they came from) and its end.
 */
interface ScanCallback {

    fun onScanStart(sessionId: String)

    fun onChildRecords(sessionId: String, childRecords: List<FileDownloadRecord>, readIndex: Int, isVirtualFolder: Boolean)

    fun onScanFinish(sessionId: String, succ: Boolean, scanError: ScanError)
}
