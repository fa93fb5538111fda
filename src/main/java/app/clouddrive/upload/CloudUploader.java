/*
 * Drives one user's cloud-drive uploads through an IFileUploadSession. Public methods check that a
 * user id is set and hand a task object to CloudUploadDispatcher; each task later calls one of the
 * static async methods with a session, which registers the session when needed (tracked by
 * registered) and then forwards the call. Suspend or resume follows the pause state kept in
 * CloudDriveStateHolder, and the outcome reaches UploadStateListener objects on the main looper.
 * setUserId starts initialization through InitSessionTask, and reset clears the flags and
 * listeners so that a new user id is accepted afterwards.
 */
package app.clouddrive.upload;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadCallback;
import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.uc.framework.fileupdown.upload.UploadLog;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.upload.CloudDriveStateHolder;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudUploader {

    /**
     * Both callbacks are delivered on the main looper by the notify methods; this class only ever
     * reports onSessionChanged(true), after a resume, and reports suspensions through
     * onPauseCodeChanged.
     */
    public interface UploadStateListener {
        @MainThread
        void onSessionChanged(boolean bActivated);
        @MainThread
        void onPauseCodeChanged(int code);
    }

    /**
     * Changed only by setUserId, which ignores empty ids and ignores any change while the uploader
     * is both registered and initialized.
     */
    private String userId;
    private final int maxTasks;
    private final IFileUploadCallback client;
    private final CopyOnWriteArrayList<UploadStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because it is set inside dispatched work and read by public methods on other
     * threads; it becomes true only after registerSession returns normally, and reset sets it back
     * to false.
     */
    private volatile boolean registered = false;
    private volatile boolean sessionInitialized = false;
    private UploadLog.Logger logger;

    public CloudUploader(String userId, IFileUploadCallback client) {
        this.userId = userId;
        this.maxTasks = 3;
        this.client = client;
        logger = UploadLog.create("CommonUploader", this.userId);
    }

    /**
     * Catches Exception rather than Throwable, so an Error thrown here propagates, while the
     * resume, reset, delete and init methods catch Throwable.
     */
    public static void asyncUploadList(CloudUploader uploader, IFileUploadSession session, List records) {
        try {
            uploader.registerSessionIfNeeded(session);
            session.upload(uploader.userId, records);
        } catch (Exception e) {
            uploader.logger.error("asyncUpload_list", e.toString());
        }
    }

    public static void asyncResumeTask(CloudUploader uploader, IFileUploadSession session, String taskId) {
        try {
            uploader.registerSessionIfNeeded(session);
            session.resumeTask(uploader.userId, taskId, false);
        } catch (Throwable e) {
            uploader.logger.taskError(taskId, "resumeTask", e.toString());
        }
    }

    /**
     * Suspends with the holder's current pause code before destroySession, and never registers the
     * session first.
     */
    public static void asyncReset(CloudUploader uploader, IFileUploadSession session) {
        try {
            int code = CloudDriveStateHolder.getInstance().getPauseState();
            uploader.suspendAllTask(session, code);
            session.destroySession(uploader.userId);
        } catch (Throwable e) {
            uploader.logger.error("reset", e.toString());
        }
    }

    public static void asyncDeleteTasks(CloudUploader uploader, IFileUploadSession session, List taskIds) {
        try {
            uploader.registerSessionIfNeeded(session);
            session.deleteTasks(uploader.userId, taskIds, false);
        } catch (Throwable e) {
            uploader.logger.error("deleteTasks", e.toString());
        }
    }

    /**
     * Registers on every call, even when already registered, but only the first call after
     * construction or reset adds this uploader to the holder and applies the pause state. Example:
     * pause code 2 suspends all tasks and listeners get MobileNetwork's code; a code such as -1 or
     * 0 resumes the session instead. The flag is set last, so if a holder call throws, the next
     * init repeats the setup.
     */
    public static void asyncInitSession(CloudUploader uploader, IFileUploadSession session) {
        try {
            uploader.registerSession(session);
            if (!uploader.sessionInitialized) {
                CloudDriveStateHolder.getInstance().addUploader(uploader);
                int pauseCode = CloudDriveStateHolder.getInstance().getPauseState();
                if (pauseCode == 1 || pauseCode == 2 || pauseCode == 3) {
                    uploader.suspendAllTask(session, pauseCode);
                } else {
                    uploader.resumeSession(session);
                }
                uploader.sessionInitialized = true;
            }
        } catch (Throwable e) {
            uploader.logger.error("initSessionIfNeed", e.toString());
        }
    }

    public static void asyncSuspendAll(CloudUploader uploader, IFileUploadSession session, int pauseCode) {
        uploader.registerSessionIfNeeded(session);
        uploader.suspendAllTask(session, pauseCode);
    }

    /**
     * Does not register first; it is reached from restoreState, which runs only once registered is
     * true.
     */
    public static void asyncResumeSession(CloudUploader uploader, IFileUploadSession session) {
        uploader.resumeSession(session);
    }

    /**
     * Any state other than -1 suspends, including codes outside 1 to 3 that asyncInitSession would
     * treat as resume; both branches go back through the dispatcher as new tasks.
     */
    private void restoreState() {
        int state = CloudDriveStateHolder.getInstance().getPauseState();
        if (state != -1) {
            suspendTasks(state);
            return;
        }
        if (!TextUtils.isEmpty(this.userId)) {
            CloudUploadDispatcher.getInstance().dispatch(new ResumeSessionTask(this));
        }
    }

    /**
     * Off the main looper the call reposts itself and checks the looper again on arrival; the
     * CopyOnWriteArrayList loop walks a snapshot, so listeners added or cleared meanwhile do not
     * disturb it.
     */
    private void notifySessionChanged(final boolean activated) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (final UploadStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSessionChanged(activated);
                }
            }
        } else {
            ThreadManager.post(2, () -> notifySessionChanged(activated));
        }
    }

    /**
     * Codes 3, 1 and 2 map to Task.PauseCode values. Any other code reaches listeners as -1.
     */
    private void notifyPauseCode(final int code) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            int c = -1;
            if (code == 3) {
                c = Task.PauseCode.NoScenePermission.code();
            } else if (code == 1) {
                c = Task.PauseCode.NoNetwork.code();
            } else if (code == 2) {
                c = Task.PauseCode.MobileNetwork.code();
            }
            for (final UploadStateListener listener : listeners) {
                if (listener != null) {
                    listener.onPauseCodeChanged(c);
                }
            }
        } else {
            // The raw code is captured and mapped only after the hop to the main looper.
            ThreadManager.post(2, () -> notifyPauseCode(code));
        }
    }

    /**
     * A failed registration is logged and leaves registered false, so the next
     * registerSessionIfNeeded tries again.
     */
    private void registerSession(IFileUploadSession session) {
        try {
            session.registerSession("CLOUD_DRIVE", userId, maxTasks, client);
            registered = true;
        } catch (Throwable e) {
            logger.error("registerSession", e.toString());
        }
    }

    /**
     * With an empty user id nothing is registered; the public entry points already return early in
     * that case before dispatching.
     */
    private void registerSessionIfNeeded(IFileUploadSession session) {
        if (!TextUtils.isEmpty(userId) && !registered) {
            registerSession(session);
        }
    }

    private void resumeSession(IFileUploadSession session) {
        try {
            session.resumeSession(userId, false);
            notifySessionChanged(true);
        } catch (Exception e) {
            logger.error("resumeSession", e.toString());
        }
    }

    /**
     * As in resumeSession, listeners are told only when the session call returns without throwing.
     */
    private void suspendAllTask(IFileUploadSession session, int pauseCode) {
        try {
            session.suspendAllTask(userId);
            notifyPauseCode(pauseCode);
        } catch (Exception e) {
            logger.error("suspendAllTask", e.toString());
        }
    }

    /**
     * Runs on the caller's thread with the dispatcher's current session instead of queueing a
     * task, so the session receives the records before this returns.
     */
    public void syncUploadList(List<FileUploadRecord> records) {
        if (TextUtils.isEmpty(userId)) return;
        IFileUploadSession session = CloudUploadDispatcher.getInstance().getSession();
        try {
            registerSessionIfNeeded(session);
            session.upload(userId, records);
        } catch (Exception e) {
            logger.error("syncUpload_list", e.toString());
        }
    }

    public void uploadList(List<FileUploadRecord> records) {
        if (TextUtils.isEmpty(userId)) return;
        CloudUploadDispatcher.getInstance().dispatch(new UploadListTask(this, records));
    }

    public void deleteTasks(List<String> taskIds) {
        if (TextUtils.isEmpty(userId)) return;
        CloudUploadDispatcher.getInstance().dispatch(new DeleteTasksTask(this, taskIds));
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A change is refused only when both flags are true; after reset, or while either flag is
     * still false, the new id is taken and a fresh InitSessionTask is queued.
     */
    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        if (sessionInitialized && registered) return;
        this.userId = userId;
        logger.setUserId(userId);
        CloudUploadDispatcher.getInstance().dispatch(new InitSessionTask(this));
    }

    /**
     * Ignored until registered; the pause state is read again from the holder in restoreState.
     */
    public void onSessionActivated(boolean lowPowerWarn) {
        if (!registered) return;
        restoreState();
    }

    public void onSessionDeactivated(boolean showWifiOnly) {
        if (!registered) return;
        restoreState();
    }

    public void addListener(UploadStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners are cleared before the queued reset runs, so its pause-code
     * notification seldom reaches them.
     */
    public void reset() {
        if (!TextUtils.isEmpty(userId)) {
            CloudUploadDispatcher.getInstance().dispatch(new ResetTask(this));
        }
        // The flags are cleared here rather than by the queued ResetTask, so a setUserId made
        // straight after reset is accepted.
        this.registered = false;
        this.sessionInitialized = false;
        this.listeners.clear();
        // The holder entry is removed by the user id, which reset leaves unchanged.
        CloudDriveStateHolder.getInstance().removeUploader(this.userId);
    }

    public void resumeTask(String taskId) {
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(userId)) {
            return;
        }
        CloudUploadDispatcher.getInstance().dispatch(new ResumeTaskTask(this, taskId));
    }

    public void suspendTasks(int pauseCode) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        CloudUploadDispatcher.getInstance().dispatch(new SuspendTasksTask(this, pauseCode));
    }
}
