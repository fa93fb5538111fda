/*
 * Tracks one cloud-drive upload session keyed by the ASR cache key. It registers that session with
 * the upload service, unregisters the previous one, and suspends or resumes its uploads when the
 * network changes. Shared state lives under stateLock: sessionId, a generation token, a network
 * change counter, the registered flag and the manager that finished registration. Every service
 * call is deferred through UploadServiceManager.runWhenConnected or ThreadManager.post, so each
 * callback snapshots the generation and checks it again before acting. Because a new session gets
 * a new token, earlier callbacks can tell they were superseded. requestSessionWithTask adds the
 * network listener and invalidateSession removes it.
 */
package app.asr;

import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.BannerChangeListener;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadNetworkState;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

import network.NetworkMonitor;

/**
 * ASR 云盘上传会话：按 sessionId 注册/注销上传配置，用 generation 区分新旧会话，
 * 并随网络变化暂停或恢复当前会话的上传。
 */
public class CloudUploadSession {
    /**
     * Guards every field below. The one-argument isCurrentSession reads these fields without
     * locking, so it must be called while holding this lock.
     */
    private final Object stateLock = new Object();
    /**
     * Key of the current generation. It is set to an empty string, not null, when the session is
     * invalidated or registration fails.
     */
    private String sessionId;
    /**
     * Identity token for the current session, always compared with ==, and null means no active
     * session. A fresh Object is created only when the requested key differs from the current one,
     * so reusing a session keeps its token.
     */
    private Object generation;
    /**
     * Bumped on every network change, even while no session is active, so a pending network
     * callback acts only if no newer change arrived. For example, a disconnect scheduled at 5 and
     * then a connect at 6 leave only the resume to run.
     */
    private long changeCounter;
    /**
     * True only after registerConfig has finished for the current generation. It is volatile
     * because the network listener logs it outside the lock.
     */
    private volatile boolean registered;
    /**
     * Manager instance that completed registration. registerConfig compares it with the manager it
     * is given to decide whether the session must be configured again.
     */
    private FileUploadManager2 uploadManager;
    // 网络连接时恢复、断开时暂停当前已注册会话的上传
    private final NetworkMonitor.Listener networkListener = (connected, wifi) -> {
        ULog.i("ASR.CloudUpload", "[session] network_changed connected=" + connected + " wifi=" + wifi + " registered=" + registered);
        final String reason = connected ? "resume" : "suspend";
        final String scheduledSessionId;
        final Object scheduledGeneration;
        final long scheduledCounter;
        // Takes the counter, key and generation under the lock. An inactive session only bumps the
        // counter and returns.
        synchronized (stateLock) {
            scheduledCounter = ++changeCounter;
            if (!registered || generation == null || TextUtils.isEmpty(sessionId)) {
                ULog.i("ASR.CloudUpload", "[session] " + reason + "_skip reason=inactive_session");
                return;
            }

            scheduledSessionId = sessionId;
            scheduledGeneration = generation;
        }

        // The service call may run much later, once the service is connected, so both the session
        // and the counter are checked again inside.
        UploadServiceManager.getInstance().runWhenConnected(manager -> {
            try {
                // Compares the snapshot with the live ASR cache key rather than the stored
                // sessionId, so a key change since scheduling also counts as stale.
                if (!isCurrentSession(scheduledSessionId, scheduledGeneration)) {
                    ULog.i("ASR.CloudUpload", "[session] " + reason + "_skip session="
                            + scheduledSessionId + " reason=session_changed");
                    return;
                }
                synchronized (stateLock) {
                    // A registration reset, or any network event newer than this one, makes this
                    // call stale.
                    if (!registered || scheduledCounter != changeCounter) {
                        ULog.i("ASR.CloudUpload", "[session] " + reason + "_skip session="
                                + scheduledSessionId + " reason=network_or_registration_changed");
                        return;
                    }
                }

                ULog.i("ASR.CloudUpload", "[session] " + reason + "_req session="
                        + scheduledSessionId + " manager=" + System.identityHashCode(manager));
                if (connected) {
                    manager.resume(scheduledSessionId, false);
                } else {
                    manager.suspend(scheduledSessionId);
                }
                ULog.i("ASR.CloudUpload", "[session] " + reason + "_call_ok session="
                        + scheduledSessionId);
            } catch (RemoteException | RuntimeException e) {
                ULog.e("ASR.CloudUpload", "[session] " + reason + "_fail session="
                        + scheduledSessionId, e);
            }
        });
    };

    /**
     * 立即标记会话失效并移除网络监听，注销在上传服务连接后异步执行。
     */
    public void invalidateSession() {
        String oldSessionId;
        Object oldGeneration;
        // State is cleared and the listener removed under the lock first. Any pending callback
        // still holding the old generation then finds it stale.
        synchronized (stateLock) {
            oldSessionId = sessionId;
            oldGeneration = generation;
            generation = null;
            registered = false;
            sessionId = "";
            uploadManager = null;
            NetworkMonitor.getInstance().removeListener(networkListener);
        }

        ULog.i("ASR.CloudUpload", "[session] invalidate session=" + oldSessionId
                + " generation=" + System.identityHashCode(oldGeneration)
                + " reason=unregister");
        if (!TextUtils.isEmpty(oldSessionId)) {
            // unregisterSession skips if requestSessionWithTask() made the same session current
            // again before the service connected.
            UploadServiceManager.getInstance().runWhenConnected(manager -> unregisterSession(manager, oldSessionId));
        } else {
            ULog.i("ASR.CloudUpload", "[session] unregister_skip session="
                    + oldSessionId + " reason=empty_sessionId");
        }
    }
    /**
     * 判断 sessionId 是否为当前有效会话。
     *
     * @param callbackSessionId 待判断的 sessionId
     * @return 存在当前 generation 且 sessionId 一致时为 true
     */
    private boolean isCurrentSession(String callbackSessionId) {
        // Callers must hold stateLock. This overload compares against the stored sessionId, so it
        // is false after invalidation, when generation is null.
        return generation != null && TextUtils.equals(callbackSessionId, sessionId);
    }

    /**
     * 确认 generation 仍是当前会话的，且 sessionId 与当前 ASR 会话一致。
     */
    private boolean isCurrentSession(String callbackSessionId, Object callbackGeneration) {
        // The cache key is read outside the lock, while the generation is read under it.
        String currentSessionId = AsrUtils.getAsrCacheKey();
        synchronized (stateLock) {
            return generation == callbackGeneration
                    && TextUtils.equals(callbackSessionId, currentSessionId);
        }
    }

    /**
     * Makes the current ASR cache key the active session. Once the service is connected, it
     * unregisters the previous key, registers this one and runs the optional task, then passes the
     * result to the callback. An empty key gives the callback false at once.
     */
    void requestSessionWithTask(BannerChangeListener listener, UploadTask task, ValueCallback<Boolean> callback) {
        String currentSessionId = AsrUtils.getAsrCacheKey();
        ULog.i("ASR.CloudUpload", "[session] request session=" + currentSessionId
                + " hasTask=" + (task != null));
        if (TextUtils.isEmpty(currentSessionId)) {
            ULog.w("ASR.CloudUpload", "[session] request_skip session="
                    + currentSessionId + " reason=empty_sessionId hasTask=" + (task != null));
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }

        final String oldSessionId;
        final Object currentGeneration;
        synchronized (stateLock) {
            // Same key with a live generation: with no task there is nothing to do, and this early
            // return skips the callback. With a task, the generation is reused and nothing is
            // unregistered.
            if (isCurrentSession(currentSessionId)) {
                if (task == null) {
                    ULog.i("ASR.CloudUpload", "[session] request_skip session="
                            + currentSessionId + " generation=" + System.identityHashCode(generation)
                            + " reason=active_session registered=" + registered);
                    return;
                }
                oldSessionId = null;
                currentGeneration = generation;
                ULog.i("ASR.CloudUpload", "[session] reuse session=" + currentSessionId
                        + " generation=" + System.identityHashCode(currentGeneration)
                        + " registered=" + registered);
            } else {
                // A different key starts a new generation. registered and uploadManager stay
                // cleared until registerConfig succeeds for it.
                oldSessionId = sessionId;
                currentGeneration = new Object();
                generation = currentGeneration;
                sessionId = currentSessionId;
                registered = false;
                uploadManager = null;
                ULog.i("ASR.CloudUpload", "[session] new_generation session=" + currentSessionId
                        + " generation=" + System.identityHashCode(currentGeneration)
                        + " previousSession=" + oldSessionId);
            }
            // 注册网络变化监听
            NetworkMonitor.getInstance().addListener(networkListener, false);
        }

        // Lets the connected callback run its body at most once, even if runWhenConnected delivers
        // it more than once.
        AtomicBoolean consumed = new AtomicBoolean();
        ULog.i("ASR.CloudUpload", "[session] client_wait session=" + currentSessionId
                + " generation=" + System.identityHashCode(currentGeneration)
                + " hasTask=" + (task != null));
        UploadServiceManager.getInstance().runWhenConnected(manager -> {
            if (!consumed.compareAndSet(false, true)) {
                return;
            }

            boolean callbackResult = false;
            try {
                // The old key is unregistered only if it differs from the new one, and
                // unregisterSession itself skips it if it has become current again.
                if (!TextUtils.isEmpty(oldSessionId) && !TextUtils.equals(oldSessionId, currentSessionId)) {
                    unregisterSession(manager, oldSessionId);
                }
                callbackResult = registerSession(
                        manager,
                        currentSessionId,
                        currentGeneration,
                        listener,
                        task
                );
            } catch (Exception e) {
                // Any exception becomes a false result, including a RuntimeException passed up
                // from unregisterSession, so the callback is still invoked.
                ULog.e("ASR.CloudUpload", "[session] request_fail session=" + currentSessionId
                        + " generation=" + System.identityHashCode(currentGeneration), e);
                callbackResult = false;
            }

            ULog.i("ASR.CloudUpload", "[session] request_finish session=" + currentSessionId
                    + " generation=" + System.identityHashCode(currentGeneration)
                    + " hasTask=" + (task != null)
                    + " success=" + callbackResult);
            if (callback != null) {
                callback.onReceiveValue(callbackResult);
            }
        });
    }

    /**
     * Takes a record already in the Suspend state with non-empty record and session ids. On a
     * posted thread it writes that record back to the upload service, then resumes the session if
     * it is still current.
     */
    void persistSuspendedRecord(FileUploadRecord record) {
        if (record == null
                || record.getState() != FileUploadRecord.State.Suspend
                || TextUtils.isEmpty(record.getRecordId())
                || TextUtils.isEmpty(record.getSessionId())) {
            return;
        }

        String recordId = record.getRecordId();
        String recordSessionId = record.getSessionId();
        String noteId = AsrUtils.getNoteId(record);
        FileUploadManager2 manager;
        Object submitGeneration;
        synchronized (stateLock) {
            // Only a registered, current session with a recorded manager qualifies. The manager
            // and generation are snapshotted for the posted work.
            if (!registered || uploadManager == null || !isCurrentSession(recordSessionId)) {
                ULog.i("ASR.CloudUpload", "[upload] suspend_persist_skip note="
                        + noteId + " recordId=" + recordId + " session="
                        + recordSessionId + " reason=inactive_session");
                return;
            }

            manager = uploadManager;
            submitGeneration = generation;
        }

        ThreadManager.post(0, () -> {
            // The posted work may run after the session has changed, so the generation is checked
            // first.
            if (!isCurrentSession(recordSessionId, submitGeneration)) {
                ULog.i("ASR.CloudUpload", "[upload] suspend_persist_skip note="
                        + noteId + " recordId=" + recordId + " session="
                        + recordSessionId + " reason=session_changed");
                return;
            }

            try {
                // The service copy must still be Uploading or Suspend, and a missing record stops
                // here. The object written back is the caller's record, not this copy.
                FileUploadRecord currentRecord = manager.getRecord(recordSessionId, recordId);
                if (currentRecord == null
                        || currentRecord.getState() != FileUploadRecord.State.Uploading
                            && currentRecord.getState() != FileUploadRecord.State.Suspend) {
                    ULog.i("ASR.CloudUpload", "[upload] suspend_persist_skip note="
                            + noteId + " recordId=" + recordId + " session="
                            + recordSessionId
                            + " state=" + (currentRecord == null ? null : currentRecord.getState()));
                    return;
                }

                // 将暂停的记录写回上传服务，会话仍有效时再恢复上传。
                manager.persistSuspendRecord(recordSessionId, record);
                ULog.i("ASR.CloudUpload", "[upload] suspend_persist_call_ok note="
                        + noteId + " recordId=" + recordId + " session="
                        + recordSessionId);
                // The session can change during the persist call, so it is checked once more
                // before resuming.
                if (isCurrentSession(recordSessionId, submitGeneration)) {
                    manager.resume(recordSessionId, false);
                    ULog.i("ASR.CloudUpload", "[upload] suspend_resume_call_ok note="
                            + noteId + " recordId=" + recordId + " session="
                            + recordSessionId);
                }
            } catch (RemoteException | RuntimeException e) {
                ULog.e("ASR.CloudUpload", "[upload] suspend_persist_fail note="
                        + noteId + " recordId=" + recordId + " session=" + recordSessionId, e);
            }
        });
    }

    /**
     * Requests the current session with no task and no callback, so an already active session is
     * left as it is.
     */
    public void requestSession(BannerChangeListener listener) {
        requestSessionWithTask(listener, null, null);
    }

    /**
     * Runs in order: check the generation, register and configure, check again, then create the
     * task. A failed second check asks unregisterSession to drop the key. A task failure returns
     * false but leaves the registration in place. With no task it returns true.
     */
    private boolean registerSession(FileUploadManager2 manager,
                                    String currentSessionId,
                                    Object currentGeneration,
                                    BannerChangeListener listener,
                                    UploadTask task) {
        if (!isCurrentSession(currentSessionId, currentGeneration)) {
            ULog.w("ASR.CloudUpload", "[session] request_skip session="
                    + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                    + " reason=session_changed phase=before_register");
            return false;
        }

        // registerConfig returns true even if it was superseded during registration, and the check
        // below catches that case.
        if (!registerConfig(manager, currentSessionId, currentGeneration, listener)) {
            return false;
        }

        if (!isCurrentSession(currentSessionId, currentGeneration)) {
            ULog.w("ASR.CloudUpload", "[session] request_skip session="
                    + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                    + " reason=session_changed phase=before_task");
            // session 可能已经在注册返回后失效，此时需要清掉刚建立的配置。
            unregisterSession(manager, currentSessionId);
            return false;
        }

        if (task != null) {
            try {
                ULog.i("ASR.CloudUpload", "[session] task_run session="
                        + currentSessionId + " generation=" + System.identityHashCode(currentGeneration));
                task.createTask(manager, currentSessionId);
            } catch (Exception e) {
                ULog.e("ASR.CloudUpload", "[session] task_fail session="
                        + currentSessionId + " generation=" + System.identityHashCode(currentGeneration), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Registers the key with the service under the "CLOUD_DRIVE" type and configures suspend or
     * resume only when needed. It records the manager if the generation is unchanged, and returns
     * false only when a service call throws.
     */
    private boolean registerConfig(FileUploadManager2 manager,
                                   String currentSessionId,
                                   Object currentGeneration,
                                   BannerChangeListener listener) {
        boolean registerCallReturned = false;
        boolean configureConnection;
        try {
            synchronized (stateLock) {
                // Configuration is needed when this generation has not finished registering or the
                // given manager differs from the recorded one. Registering again with the same
                // manager skips it.
                configureConnection = !registered || uploadManager != manager;
            }
            ULog.i("ASR.CloudUpload", "[session] register_req session="
                    + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                    + " manager=" + System.identityHashCode(manager)
                    + " needConfigure=" + configureConnection);
            manager.register("CLOUD_DRIVE", currentSessionId, -1, listener);
            // Marks that the service accepted the registration, so a failure in the configure step
            // afterwards is rolled back by unregistering.
            registerCallReturned = true;
            ULog.i("ASR.CloudUpload", "[session] register_call_ok session="
                    + currentSessionId + " generation=" + System.identityHashCode(currentGeneration));

            if (configureConnection) {
                // 按当前网络的暂停状态配置会话：暂停或恢复已暂停的上传。
                int suspendCode = UploadNetworkState.getInstance().getSuspendCode();
                ULog.i("ASR.CloudUpload", "[session] configure_req session="
                        + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                        + " suspendCode=" + suspendCode
                        + " action=" + (suspendCode == 1
                                ? "suspend" : "resume_suspended"));
                // A suspend code of 1 suspends the session, and any other value resumes its
                // suspended uploads.
                if (suspendCode == 1) {
                    manager.suspend(currentSessionId);
                } else {
                    manager.resumeSuspended(currentSessionId);
                }
            }

            synchronized (stateLock) {
                // A newer generation may have started while the service calls ran. In that case
                // nothing is recorded, yet true is still returned.
                if (generation == currentGeneration) {
                    registered = true;
                    uploadManager = manager;
                    ULog.i("ASR.CloudUpload", "[session] register_ready session="
                            + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                            + " manager=" + System.identityHashCode(manager));
                } else {
                    ULog.w("ASR.CloudUpload", "[session] register_superseded session="
                            + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                            + " currentSession=" + sessionId
                            + " currentGeneration=" + System.identityHashCode(generation));
                }
            }
            return true;
        } catch (RemoteException | RuntimeException e) {
            ULog.e("ASR.CloudUpload", "[session] register_fail session="
                    + currentSessionId + " generation=" + System.identityHashCode(currentGeneration)
                    + " registerCallReturned=" + registerCallReturned, e);
            // State is reset only if it still belongs to this generation, leaving a newer session
            // untouched. After the reset generation is null, so the rollback unregister below is
            // not skipped as active.
            synchronized (stateLock) {
                if (generation == currentGeneration) {
                    generation = null;
                    registered = false;
                    sessionId = "";
                    uploadManager = null;
                }
            }
            if (registerCallReturned) {
                // 注册调用已经返回时，需要回滚注销。
                unregisterSession(manager, currentSessionId);
            }
            return false;
        }
    }

    /**
     * Unregisters a key unless it is the current session. Only RemoteException is caught here; a
     * RuntimeException goes to the caller.
     */
    private void unregisterSession(FileUploadManager2 manager, String currentSessionId) {
        synchronized (stateLock) {
            if (isCurrentSession(currentSessionId)) {
                ULog.i("ASR.CloudUpload", "[session] unregister_skip session="
                        + currentSessionId + " generation=" + System.identityHashCode(generation)
                        + " reason=active_session");
                return;
            }
        }

        try {
            ULog.i("ASR.CloudUpload", "[session] unregister_req session="
                    + currentSessionId + " manager=" + System.identityHashCode(manager));
            manager.unregister(currentSessionId);
            ULog.i("ASR.CloudUpload", "[session] unregister_call_ok session="
                    + currentSessionId + " manager=" + System.identityHashCode(manager));
        } catch (RemoteException e) {
            ULog.e("ASR.CloudUpload", "[session] unregister_fail session="
                    + currentSessionId + " manager=" + System.identityHashCode(manager), e);
        }
    }

    /**
     * Work run only after the session is registered and confirmed current. An exception it throws
     * makes requestSessionWithTask report false.
     */
    interface UploadTask {
        void createTask(FileUploadManager2 manager, String currentSessionId);
    }
}
