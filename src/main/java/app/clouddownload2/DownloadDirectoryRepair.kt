/*
 * Checks and rewrites the local directories of cloud drive folder downloads so that each one sits
 * inside the current account's download directory. repairFolderLocation handles a folder (group)
 * record before its download. recoverDirectory handles a child record whose download failed with a
 * path conflict. Both run only off the main thread and only for records of the active session.
 * Both resolve the account root through getDirectoryFile, accept only paths inside it, and let
 * DirectoryManager produce the usable directory. After a successful child repair, notifyRepaired
 * sends status events to Flutter for the session and the child.
 */
package app.clouddownload2

import android.os.Looper
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.folder.FolderTaskRegistry
import com.alrivik.feature.flutter.FlutterViewManager
import app.util.sort.DirectoryManager
import org.json.JSONObject
import java.io.File
import kotlin.math.abs

/** Repairs the local directories of cloud drive folder downloads. */
object DownloadDirectoryRepair {
    /**
     * The getter has no backing field, so createLogger runs again on every access.
     */
    private val logger get() = DownloadLog.createLogger("DownloadDirectory")

    @JvmStatic
    fun repairFolderLocation(record: FileDownloadRecord): Boolean {
        try {
            val sessionId = CloudDriveHelper.getSessionId() ?: ""
            // Work stops here on the main thread, without an active session, for a non-folder
            // record, or for a record whose parent session is not the active one.
            if (Looper.myLooper() == Looper.getMainLooper() || sessionId.isEmpty()
                || !record.isGroup() || record.getParentSessionId() != sessionId
            ) return false
            val targetDir = getDirectoryFile(sessionId) ?: return false
            val folderDir = File(record.getFilePath(), record.getFileName()).absoluteFile.normalize()
            // The separator suffix stops siblings from passing. With a root of /dl, /dl/a and /dl
            // itself pass, but /dl2/a does not.
            if (folderDir != targetDir && !folderDir.getPath().startsWith(targetDir.getPath() + File.separator)) return false
            val manager = DirectoryManager(targetDir)
            val prep = manager.createDirectoryChain(folderDir) ?: return false
            val repairedDir = prep.directory ?: return false
            // The record is rewritten only when the prepared directory differs from the requested
            // one. It is stored as the parent path plus the final name, the same two parts it was
            // read from.
            if (folderDir != repairedDir) {
                val parent = repairedDir.getParentFile() ?: return false
                if (!record.setRepairedLocation(
                        parent.getPath(),
                        repairedDir.getName()
                    )
                ) return false
            }
            // Success also requires that the active session did not change while the directories
            // were being prepared.
            return sessionId == CloudDriveHelper.getSessionId()
        } catch (e: Exception) {
            logger.logErrorRecordMsg(record, "prepareFolderNodeFailed", e.toString())
            return false
        }
    }

    /** Moves a child record to a repaired directory when its download failed on a file/directory path conflict. */
    @JvmStatic
    fun recoverDirectory(record: FileDownloadRecord, errCode: Int, errMsg: String?): Boolean {
        // The first two codes match in either sign, so 936 and -936 both count. -10009 matches
        // only as a negative value.
        val absErr = abs(errCode)
        val conflictByErrorCode =
            absErr == abs(-936)
                    || absErr == abs(-937)
                    || errCode == -10009
        // On the http library, a conflict shows up as errCode 0 with "Not a directory" in the
        // message.
        val conflictByHttpError = record.getDlRefLib() == "http"
            && errCode == 0 && errMsg != null && errMsg.contains("Not a directory")
        if (!conflictByErrorCode && !conflictByHttpError) return false

        // This is declared outside the try so the catch block can still report a repair that
        // finished before a later exception.
        var repaired = false
        try {
            val sessionId = CloudDriveHelper.getSessionId() ?: ""
            // The guard mirrors repairFolderLocation, except that here only non-group child
            // records are accepted.
            if (Looper.myLooper() == Looper.getMainLooper() || sessionId.isEmpty()
                || record.isGroup() || record.getParentSessionId() != sessionId
            ) return false
            val targetDir = getDirectoryFile(sessionId) ?: return false

            val currentDir = File(record.getFilePath() ?: "").absoluteFile.normalize()
            // A child sitting directly in the account root, or outside it, is left alone; only
            // subdirectories of the root are repaired.
            if (currentDir == targetDir || !currentDir.getPath().startsWith(targetDir.getPath() + File.separator)) {
                return false
            }

            val manager = DirectoryManager(targetDir)
            val prep = manager.prepareDirectory(currentDir) ?: return false
            // If the prepared directory equals the current one, nothing needs to move and this is
            // not a repair.
            if (prep.directory == currentDir) return false

            val folderTask = FolderTaskRegistry.getInstance().findTask(sessionId, record.getSessionId())
            val path = FolderTaskCallable(sessionId, record, prep, folderTask)
            // When a folder task is registered for the session and record, the callable runs
            // through runLocked. Otherwise it runs directly on this thread.
            if (folderTask == null) {
                repaired = path.call()
            } else {
                val booleanResult = folderTask.runLocked(path)
                repaired = booleanResult
            }
            if (!repaired) return false

            logger.logEventRecord(
                record, "directoryPathRepaired",
                "errCode", errCode,
                "from", currentDir.getPath(),
                "to", prep.directory.getPath()
            )

            // A failed notification is logged on its own and does not turn the finished repair
            // into a failure.
            try {
                notifyRepaired(
                    sessionId,
                    setOf(sessionId, record.getSessionId())
                )
            } catch (e: Exception) {
                logger.logErrorIdsSwapped(
                    sessionId, "notifyDirectoryRepairFailed",
                    e.toString()
                )
            }
            return repaired
        } catch (e: Exception) {
            logger.logErrorIds(
                record.getRecordId(), "recoverDirectoryFailed",
                e.toString(),
                "sessionId", record.getSessionId(),
                "errCode", errCode, "errMsg", errMsg
            )
            return repaired
        }
    }

    private fun getDirectoryFile(sessionId: String): File? {
        val directoryPath = CloudDriveHelper.getAccountDownloadPath(sessionId)
        // Null or blank paths give null, which makes both callers stop.
        if (directoryPath.isNullOrBlank()) return null

        return File(directoryPath).getAbsoluteFile().normalize()
    }

    private fun notifyRepaired(sessionId: String, sessionIds: Set<String>) {
        // Events are dropped if the active session changed in the meantime.
        if (sessionId != CloudDriveHelper.getSessionId()) return

        for (id in sessionIds) {
            // The session id gets the session status callback and every other id gets the folder
            // callback. If the two ids are equal, the set holds one entry and only one event is
            // sent.
            val callbackName = if (id == sessionId) {
                "onDownloadSessionStatusChanged"
            } else {
                "onFolderDownloadSessionStatusChanged"
            }
            val data: JSONObject = JSONObject()
                .put("session_id", id)
                .put("source", "download_directory_path_repaired")
            FlutterViewManager.getInstance().dispatchEventSafely(callbackName, data.toString())
        }
    }
}
