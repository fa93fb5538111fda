package app.clouddrive.scanreport

import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import app.clouddrive.scanstat.ScanError
import app.clouddrive.scanstat.ScanStatHolder

/**
 * Records the steps of a cloud folder scan in the download log: the creation of the scan task
 * (with the scan's stat parameters) and every read of a file list.
 */
object ScanStatReporter {

    private val logger = DownloadLog.createLogger("FolderScanStat")

    /** The scan task was created (success) or refused with [code]. */
    fun reportScanTaskCreate(sessionId: String, success: Boolean, code: Int, statParams: Map<String, String>) {
        if (success) {
            logger.logEventIds(sessionId, "scanTaskCreate", "params", statParams)
        } else {
            logger.logErrorIds(sessionId, "scanTaskCreate", "code=$code", "params", statParams)
        }
    }

    /** One file list was read: its result, error code, read time and how many files it held. */
    fun reportFileRead(recordId: String, success: Boolean, errorCode: String, cost: Long, count: Int) {
        if (success) {
            logger.logEventIds(recordId, "scanFileRead", "cost", cost, "count", count)
        } else {
            logger.logErrorIds(recordId, "scanFileRead", errorCode, "cost", cost, "count", count)
        }
    }

    /** The scan of [record] ended: its scan state, the scan's stat parameters and the error, if any. */
    fun report(record: FileDownloadRecord, stat: ScanStatHolder, error: ScanError?) {
        val recordId = record.getRecordId() ?: ""
        if (stat.isScanSuccess() && error == null) {
            logger.logEventIds(recordId, "scanFinish", "state", record.getScanState().name, "params", stat.getStatParams())
        } else {
            logger.logErrorIds(recordId, "scanFinish", "code=${error?.errCode ?: 0} ${error?.errMsg ?: ""}",
                "state", record.getScanState().name, "params", stat.getStatParams())
        }
    }
}
