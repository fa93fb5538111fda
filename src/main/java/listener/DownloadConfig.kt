/*
 * Every member is abstract, so an implementation must supply all of them, including both
 * onTaskDelete overloads: one for a record it holds and one for a record known only by its id.
 * Most calls carry the download's FileDownloadRecord. The block-level calls add the block index,
 * routine names and speed detail, and the source-switching calls take the switch-source result's
 * IpRequestResult under the name Status, which may be null.
 */
package listener

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.FileDownloadRecord.State
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import app.download2.SpeedDetail
import file.download.repository.FileDownloadRepository
import switchsource.DownloadStatusInfo
import switchsource.SwitchSourceResult as SwitchSourceEvent
import switchsource.SwitchSourceResult.IpRequestResult as Status
import java.util.HashSet

/**
 * Hears a cloud-drive download's life: task creation, start, progress, pause, success and
 * failure, retries, state changes, source switching, video transcoding and packaging, and the
 * session's events.
 */
interface DownloadConfig {

    fun onTaskCreate(record: FileDownloadRecord)

    fun onTaskStart(
        downloadInterface: IFileDownloadInterface,
        record: FileDownloadRecord,
        speed: Long, progress: Long
    )

    fun onTaskProgress(
        record: FileDownloadRecord,
        blockIndex: Int,
        routines: HashSet<String>,
        detail: SpeedDetail, timeStamp: Long
    )

    fun onProcessPause(
        record: FileDownloadRecord, blockIndex: Int,
        routines: HashSet<String>,
        detail: SpeedDetail, timeStamp: Long
    )

    fun onSessionReady(record: FileDownloadRecord)

    fun onTaskPrepared(record: FileDownloadRecord)

    fun onTaskSuccess(record: FileDownloadRecord)

    /**
     * Here message and errorNode may be null, while shouldRetry and reportDownloadEnd take a
     * non-null message, so a null message has to be mapped before it is passed on.
     */
    fun onTaskFailure(
        record: FileDownloadRecord, code: Int,
        message: String?, errorNode: String?
    )

    fun onVideoTransFinish(
        record: FileDownloadRecord, isSuccess: Boolean, isByRePass: Boolean,
        errorCode: Int, errorMsg: String
    )

    fun onTaskDelete(record: FileDownloadRecord)

    fun onTaskDelete(recordId: String)

    /**
     * Unlike the other members, this returns a value: the implementation's verdict on retrying the
     * download after the given failure code and message.
     */
    fun shouldRetry(record: FileDownloadRecord, code: Int, message: String): Boolean

    /**
     * State is FileDownloadRecord.State, imported under its short name.
     */
    fun onStateUpdate(targetState: State, record: FileDownloadRecord)

    fun onDownloadProgress(
        record: FileDownloadRecord,
        code: Long,
        blockIndex: Long, routine: String?, status: Status?
    )

    fun onSwitchSourceError(
        record: FileDownloadRecord, code: Long, blockIndex: Long,
        routine: String?, status: Status?
    )

    fun onSwitchSourceSlow(
        record: FileDownloadRecord,
        code: Long, blockIndex: Long, routine: String?, status: Status?
    )

    fun onSourceCompare(
        record: FileDownloadRecord, event: SwitchSourceEvent, routine: String
    )

    /**
     * These two take the repository and a session id instead of a record, so a transcoding query
     * is started and stopped by session.
     */
    fun stopVideoTransQuery(repository: FileDownloadRepository, sessionId: String)

    fun startVideoTransQuery(repository: FileDownloadRepository, sessionId: String)

    fun onSessionEvent(info: DownloadStatusInfo)

    fun onSuspendStateChanged(state: Int)

    fun onTranscodeBegin(record: FileDownloadRecord)

    fun onPackageBegin(record: FileDownloadRecord)

    fun reportDownloadEnd(
        record: FileDownloadRecord, success: Boolean,
        code: Int, message: String
    )

}
