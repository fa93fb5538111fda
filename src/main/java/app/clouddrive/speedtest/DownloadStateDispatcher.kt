/*
 * Turns cloud download manager callbacks into one FileDownloadRecord.State per event and passes it
 * to every registered listener. The instance registers itself with CloudDownloadManager when it is
 * created, so no separate start call is needed. Listeners live in a copy-on-write list, so a
 * listener can be added while a broadcast is in progress. Record details and the extra JSON are
 * dropped, and listeners only ever see a state value.
 */
package app.clouddrive.speedtest

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.alrivik.feature.clouddrive.download.CloudDownloadManager
import com.alrivik.feature.clouddrive.download.DownloadCallback
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class DownloadStateDispatcher : DownloadCallback {
    private val listeners = CopyOnWriteArrayList<DownloadStateListener>()
    
    /**
     * Each new instance adds one more manager registration, and no code here removes it.
     */
    init {
        CloudDownloadManager.getInstance().addListener(this)
    }

    fun addListener(listener: DownloadStateListener) {
        // A listener that is already registered is skipped, so it never receives a state twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun onStateChanged(record: FileDownloadRecord?, ex: JSONObject?) {
        // Callbacks with a null record are ignored here, unlike the other callbacks, which
        // broadcast without looking at the record.
        record?: return
        listeners.forEach {
            it.onStateChanged(record.getState())
        }
    }

    /**
     * Any record change is reported as Downloading, whatever the record's own state is.
     */
    override fun onRecordChanged(record: FileDownloadRecord?, ex: JSONObject?) {
        listeners.forEach {
            it.onStateChanged(FileDownloadRecord.State.Downloading)
        }
    }

    override fun onDownloadComplete(record: FileDownloadRecord?, ex: JSONObject?) {
        listeners.forEach {
            it.onStateChanged(FileDownloadRecord.State.Downloaded)
        }
    }

    override fun onProgressUpdate(progress: Int) {
        // The progress value is compared with session state codes: ResumeAll or KeepOn maps to
        // Queueing, and any other value, PauseAll and Suspend included, maps to Pause.
        val state = when (progress) {
            FileDownloadSession.SessionState.ResumeAll.code(), FileDownloadSession.SessionState.KeepOn.code() -> {
                FileDownloadRecord.State.Queueing
            }
            FileDownloadSession.SessionState.PauseAll.code(), FileDownloadSession.SessionState.Suspend.code() -> {
                FileDownloadRecord.State.Pause
            }
            else -> {
                FileDownloadRecord.State.Pause
            }
        }
        listeners.forEach {
            it.onStateChanged(state)
        }
    }

    override fun onDownloadFailed(record: FileDownloadRecord?, code: Int, message: String?, ex: JSONObject?) {
        listeners.forEach {
            it.onStateChanged(FileDownloadRecord.State.Fail)
        }
    }

    /**
     * Session updates are not forwarded to listeners.
     */
    override fun onSessionUpdated(sessionId: String?) {
    }
}
