/*
 * Sends a video's play position to the cloud drive play-history endpoint and keeps positions that
 * fail or are sent while offline in SpPlayHistoryPendingStore. At most one job runs per uid and
 * fid, tracked in jobs. Every access to that map runs on Dispatchers.Main, which is why each path,
 * including completion cleanup, hops to Main first. reportPending retries a stored record only if
 * it still belongs to the signed-in user and has not been replaced by a newer save.
 */
package com.alrivik.feature.clouddrive.history.sync

import androidx.annotation.MainThread
import com.bririlin.kmp.kmp_clouddrive.video.history.PendingPlayHistory
import com.bririlin.kmp.kmp_clouddrive.video.history.SpPlayHistoryPendingStore
import com.uc.util.base.net.NetworkUtil
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.flutter.FlutterViewManager
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import org.json.JSONArray
import org.json.JSONObject

object PlayHistoryReporter {

    private data class ReportKey(val uid: String, val fid: String)

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.error(throwable.message, throwable)
    }

    /**
     * SupervisorJob keeps one failed report from cancelling the other reports in this scope, and
     * exceptionHandler logs the failures.
     */
    private val scope by lazy {
        CoroutineScope(SupervisorJob() + exceptionHandler)
    }

    private val jobs = mutableMapOf<ReportKey, Job>()

    /**
     * The job must be created LAZY so that it is in jobs before it can run and complete; otherwise
     * the cleanup could run before the insert and leave a finished job in the map.
     */
    private fun registerJob(key: ReportKey, job: Job) {
        jobs[key] = job
        job.invokeOnCompletion {
            scope.launch(Dispatchers.Main) {
                // Only drop the entry if it was not replaced by a newer job
                if (jobs[key] === job) {
                    jobs.remove(key)
                }
            }
        }
        job.start()
    }

    @JvmStatic
    fun reportVideoPlayPosition(fid: String?, position: Int) {
        if (fid.isNullOrEmpty()) return
        val uid = AccountManager.getInstance().uid ?: return
        if (uid.isEmpty()) return
        // The timestamp is taken at call time, before the hop to Main. It is sent and saved with
        // the position, and reportPending compares against it.
        val timestamp = System.currentTimeMillis()
        scope.launch(Dispatchers.Main) {
            val key = ReportKey(uid, fid)
            // A newer position for the same video cancels the one still in flight, so only the
            // latest report survives.
            jobs.remove(key)?.cancel()
            val job = scope.launch(start = CoroutineStart.LAZY) {
                internalReportPosition(uid, fid, position, timestamp)
            }
            registerJob(key, job)
        }
    }

    suspend fun reportPending(record: PendingPlayHistory): Boolean =
        withContext(Dispatchers.Main) { reportPendingOnMain(record) }

    @MainThread
    private suspend fun reportPendingOnMain(record: PendingPlayHistory): Boolean {
        val currentUid = AccountManager.getInstance().uid ?: return false
        if (currentUid.isEmpty() || currentUid != record.uid) return false
        val current = SpPlayHistoryPendingStore.getAll(currentUid)
            .firstOrNull { it.fid == record.fid } ?: return false
        // A different timestamp means a newer position was saved after this record was read, so
        // this stale record is skipped.
        if (current.timestamp != record.timestamp) return false
        val key = ReportKey(record.uid, record.fid)
        val existingJob = jobs[key]
        // A report is already in flight for this video, and true is returned without waiting for
        // it.
        if (existingJob?.isActive == true) {
            return true
        }
        jobs.remove(key)?.cancel()
        // result stays false when offline, on a failed send, or if the job is cancelled by a newer
        // reportVideoPlayPosition. In each of these cases the record stays pending.
        var result = false
        val job = scope.launch(start = CoroutineStart.LAZY) {
            if (!NetworkUtil.isNetworkConnected()) {
                return@launch
            }
            val success = withContext(Dispatchers.IO) {
                sendRequestSuspend(record.fid, record.progress, record.timestamp)
            }
            if (success) {
                SpPlayHistoryPendingStore.remove(record.uid, record.fid)
                result = true
            }
        }
        jobs[key] = job
        job.invokeOnCompletion {
            scope.launch(Dispatchers.Main) {
                if (jobs[key] === job) {
                    jobs.remove(key)
                }
            }
        }
        job.start()
        // join suspends until the job finishes, so result is final when it is returned.
        job.join()
        return result
    }

    private suspend fun internalReportPosition(
        uid: String,
        fid: String,
        position: Int,
        timestamp: Long
    ) {
        // When offline, the position is saved for a later retry and no Flutter event is sent.
        if (!NetworkUtil.isNetworkConnected()) {
            SpPlayHistoryPendingStore.save(uid, fid, position, timestamp)
            return
        }
        val success = withContext(Dispatchers.IO) {
            sendRequestSuspend(fid, position, timestamp)
        }
        if (success) {
            SpPlayHistoryPendingStore.remove(uid, fid)
        } else {
            SpPlayHistoryPendingStore.save(uid, fid, position, timestamp)
        }
        val params = JSONObject()
        try {
            params.put("fid", fid)
            params.put("position", position)
        } catch (e: Exception) {
            e.localizedMessage
        }
        // The event is sent after every online attempt, whether the request succeeded or failed.
        FlutterViewManager.getInstance().dispatchEventSafely("onPlayerVideoPositionUpdate", params.toString())
    }

    private suspend fun sendRequestSuspend(fid: String, position: Int, timestamp: Long): Boolean {
        return try {
            val url = CloudDriveHelper.signUrl(CloudDriveConfig.getPlayHistoryReportPath())
            val timestampMap = HashMap<String, Long>().apply {
                put(fid, timestamp)
            }
            val requestBody = JSONObject().apply {
                put("source", "PLAY")
                put("targets", JSONArray().apply { put(fid) })
                put("extra", JSONObject().apply {
                    put("play_progress", position)
                    // Maps each fid to its timestamp, for example fid "f1" with timestamp 1234
                    // gives {"f1":1234}.
                    put("target_timestamps", JSONObject(timestampMap as Map<*, *>?))
                })
            }
            val body = requestBody.toString().toByteArray()
            val request = Http.post(url, body).apply {
                contentType("application/json")
                // The auth header gets its own current time, separate from the play timestamp.
                CloudDriveHelper.addAuthHeaders(this, System.currentTimeMillis().toString())
            }
            val response = request.execute()
            val responseBody = CloudDriveHelper.readResponseBody(response)
            // Only HTTP 200 with a JSON body whose code is 0 counts as success. A missing code
            // defaults to -1, and any exception also returns false.
            if (response.statusCode() != 200) {
                return false
            }
            JSONObject(responseBody).optInt("code", -1) == 0
        } catch (e: Exception) {
            e.localizedMessage
            false
        }
    }
}
