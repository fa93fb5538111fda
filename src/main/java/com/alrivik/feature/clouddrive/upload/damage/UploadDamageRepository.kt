/*
 * Reads and writes the damage flag kept in upload records' meta info, through the upload manager
 * that UploadServiceManager provides once its service is connected. updateDamageFlag finds the
 * record for a fid, sets is_damage and saves it; queryCandidatesByCursor returns damaged records
 * finished after a cursor, newest first. Both report through a ResultCallback, and the failure
 * paths shown here call back with null or an empty list and do not throw. The work is deferred
 * until connection, so callbacks run later on whatever thread runWhenConnected uses.
 */
package com.alrivik.feature.clouddrive.upload.damage

import com.uc.framework.fileupdown.upload.FileUploadManager2
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import org.json.JSONObject

class UploadDamageRepository private constructor() {

    fun interface ResultCallback<T> {
        fun onResult(result: T)
    }

    /**
     * An empty session id short-circuits with an empty list before the upload service is touched.
     */
    fun queryCandidatesByCursor(cursor: Long, callback: ResultCallback<List<FileUploadRecord>>?) {
        val sessionManager = CloudDriveHelper.getSessionId()
        if (sessionManager.isNullOrEmpty()) {
            logger.warn("query_damage_empty_session", "cursor=$cursor")
            callback?.onResult(emptyList())
            return
        }
        UploadServiceManager.getInstance()
            .runWhenConnected { uploadManager -> queryDamageRecords(uploadManager, sessionManager, callback, cursor) }
    }

    fun updateDamageFlag(
        fid: String?,
        isDamage: String?,
        callback: ResultCallback<FileUploadRecord?>?
    ) {
        // Bad input is answered right away with a null result, so callers treat it like a record
        // that was not found.
        if (fid.isNullOrEmpty() || isDamage.isNullOrEmpty()) {
            logger.warn("update_damage_invalid_param", "hasFid=${!fid.isNullOrEmpty()}")
            callback?.onResult(null)
            return
        }
        val sessionManager = CloudDriveHelper.getSessionId()
        if (sessionManager.isNullOrEmpty()) {
            logger.warn("update_damage_empty_session", "fidHash=${fid.hashCode()}")
            callback?.onResult(null)
            return
        }
        UploadServiceManager.getInstance()
            .runWhenConnected { uploadManager -> updateDamageRecord(uploadManager, sessionManager, fid, callback, isDamage) }
    }

    // Orders records by finish time, newest first.
    private class FinishTimeComparator : Comparator<FileUploadRecord> {
        override fun compare(older: FileUploadRecord, newer: FileUploadRecord): Int {
            return compareValues(
                newer.finishTime,
                older.finishTime
            )
        }
    }

    companion object {
        private val logger = UploadLog.getLogger("UploadDamageRepository")
        private val instance = UploadDamageRepository()

        @JvmStatic
        fun getInstance(): UploadDamageRepository {
            return instance
        }

        private fun updateDamageRecord(
            uploadManager: FileUploadManager2?,
            sessionId: String,
            fid: String,
            callback: ResultCallback<FileUploadRecord?>?,
            isDamage: String
        ) {
            try {
                // A null uploadManager makes the !! throw, which the catch below reports as a null
                // result.
                val record = findRecordByFid(uploadManager!!, sessionId, fid)
                if (record == null) {
                    logger.warn("update_damage_record_not_found", "fidHash=${fid.hashCode()}")
                    callback?.onResult(null)
                    return
                }
                record.setMetaInfoItem("is_damage", isDamage)
                // The flag is set on the found record object and then saved under the session, so
                // the callback gets the updated record.
                uploadManager.updateRecord(sessionId, record)
                callback?.onResult(record)
            } catch (e: Exception) {
                logger.error("update_damage_failed", e.message ?: "")
                callback?.onResult(null)
            }
        }

        private fun findRecordByFid(
            uploadManager: FileUploadManager2,
            sessionId: String,
            fid: String
        ): FileUploadRecord? {
            // The condition is a JSON key/value fragment; JSONObject.quote adds the quotes and
            // escapes characters in the fid, and firstOrNull keeps only an exact fid match or
            // gives null.
            val condition = "\"fid\":" + JSONObject.quote(fid)
            val records = uploadManager.queryRecords(sessionId, condition)
            return records?.firstOrNull { fid == it.fid }
        }

        private fun queryDamageRecords(
            uploadManager: FileUploadManager2,
            sessionId: String,
            callback: ResultCallback<List<FileUploadRecord>>?,
            cursor: Long
        ) {
            try {
                val condition = "\"is_damage\":" + JSONObject.quote("1")
                val records = uploadManager.queryRecords(sessionId, condition)
                // Records are checked again for the exact "1" flag and a finish time strictly
                // above the cursor: with cursor 300 and finish times 300, 450 and 320, the result
                // is 450 then 320.
                val candidates = (records ?: emptyList()).asSequence()
                    .filter { it.getMetaInfoItem("is_damage") == "1" }
                    .filter { it.finishTime > cursor }
                    .sortedWith(FinishTimeComparator())
                    .toList()
                callback?.onResult(candidates)
            } catch (e: Exception) {
                logger.error("query_damage_failed", e.message ?: "")
                callback?.onResult(emptyList())
            }
        }
    }

}
