/*
 * Manages audio recording per chat session id through one process-wide instance. It keeps a
 * RecordTask and a caller's RecorderCallback for each session id in two concurrent maps. Each task
 * it creates gets this manager as its state, data and chunk listener, and the manager passes every
 * event to the callback currently stored for that session. Starting a recording first stops any
 * task that is still recording, so at most one session records at a time. Releasing a session
 * stops its task, drops its AEC mixer entry and forgets both map entries.
 */
package audio.recorder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.aec.AecMixerRegistry;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.recorder.RecorderCallback;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * 语音录制管理器，适配Live场景，支持多路（sessionId）录音
 */
public final class LiveAudioRecorderManager implements RecordDataListener, RecordStateListener, ChunkRecordListener {

    /**
     * The holder class is only initialized on the first getInstance call, and JVM class
     * initialization guarantees a single INSTANCE without explicit locking.
     */
    private static class InstanceHolder {

        private static final LiveAudioRecorderManager INSTANCE = new LiveAudioRecorderManager();

        static LiveAudioRecorderManager get() {
            return INSTANCE;
        }
    }

    /**
     * Stopped tasks stay in this map so a later start for the same session reuses them; only
     * releaseRecordTask removes them.
     */
    private final Map<String, RecordTask> recordTasks = new ConcurrentHashMap<>();
    /**
     * Replaced on every start and removed on release; events for a session with no entry here are
     * dropped.
     */
    private final Map<String, RecorderCallback> callbacks = new ConcurrentHashMap<>();
    private static final String TAG = "LiveAudioRecorderManager";

    private LiveAudioRecorderManager() {
    }

    public static LiveAudioRecorderManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * A task counts as paused only while it is still recording, so a stopped task reports false
     * even if it was paused.
     */
    public boolean isRecordPaused(String chatSessionId) {
        final RecordTask task = findRecordTask(chatSessionId);
        return task != null && task.isRecording() && task.isPaused();
    }

    public boolean isRecording(String chatSessionId) {
        final RecordTask task = findRecordTask(chatSessionId);
        return task != null && task.isRecording();
    }

    /**
     * Does nothing for an empty or unknown session id, or for a task that is not recording.
     */
    public void pauseRecordTask(String chatSessionId, String pauseReason) {
        ULog.i(TAG, "pauseRecordTask sessionId=" + chatSessionId + ", reason=" + pauseReason);
        final RecordTask task = findRecordTask(chatSessionId);
        if (task != null && task.isRecording()) {
            task.pause(pauseReason);
        }
    }

    public void releaseRecordTask(String chatSessionId) {
        final RecordTask task = recordTasks.remove(chatSessionId);
        if (task != null) {
            task.stop();
            AecMixerRegistry.getInstance().remove(chatSessionId);
        }
        recordTasks.remove(chatSessionId);
        // The callback is removed even when no task was registered for the session.
        callbacks.remove(chatSessionId);
    }

    public void resumeRecordTask(String chatSessionId, String resumeReason) {
        final RecordTask task = findRecordTask(chatSessionId);
        if (task != null && task.isRecording()) {
            task.resume(resumeReason);
        }
    }

    /**
     * Passes -1L as the maximum duration to the private overload, which hands it to the task
     * unchanged.
     */
    public boolean startRecordTask(@NonNull Context context, @NonNull String chatSessionId, @NonNull RecorderCallback callback) {
        return startRecordTask(context, chatSessionId, -1L, callback);
    }

    /**
     * Returns false if this session is already recording or its id is empty; otherwise returns the
     * result of task.start().
     */
    private boolean startRecordTask(@NonNull Context context, @NonNull String chatSessionId, long maxRecordDurationMS, @NonNull RecorderCallback callback) {
        ULog.i(TAG, "startRecordTask chatSessionId = [" + chatSessionId + "], maxRecordDurationMS = [" + maxRecordDurationMS + "]");
        // This check runs before stopAllRecordTask so that a session that is already recording is
        // not stopped by its own repeated start.
        if (recordTasks.get(chatSessionId) != null && recordTasks.get(chatSessionId).isRecording()) {
            return false;
        }
        // 同一时间只保留一路录音
        stopAllRecordTask();
        // This check comes after stopAllRecordTask, so a call with an empty id still stops other
        // recordings before it returns false.
        if(TextUtils.isEmpty(chatSessionId)) {
            return false;
        }
        // An idle task kept from an earlier start is reused; a new one is wired to this manager so
        // its events come back through the overrides below.
        RecordTask task = recordTasks.get(chatSessionId);
        if (task == null) {
            task = new RecordTask(context, chatSessionId);
            task.setRecordStateListener(this);
            task.setRecordDataListener(this);
            task.setChunkRecordListener(this);
            recordTasks.put(chatSessionId, task);
        }
        // Set on every start, so a reused task does not keep the limit from its previous run.
        task.setMaxRecordDuration(maxRecordDurationMS);
        // The callback is stored before start so that events the task fires while starting can
        // already find it.
        callbacks.put(chatSessionId, callback);
        return task.start();
    }

    /**
     * Stops tasks but leaves them and their callbacks in the maps; iterating a ConcurrentHashMap
     * does not throw if other threads change it at the same time.
     */
    public void stopAllRecordTask() {
        ULog.i(TAG, "stopAllRecordTask");
        for (Map.Entry<String, RecordTask> entry : recordTasks.entrySet()) {
            final RecordTask task = entry.getValue();
            if (task != null && task.isRecording()) {
                task.stop();
                AecMixerRegistry.getInstance().remove(entry.getKey());
            }
        }
    }

    /**
     * Each override below looks up the session's current callback and forwards the event
     * unchanged, skipping it when the session has no callback.
     */
    @Override
    public void notifyMaxRecordTimeReached(String chatSessionId, long currentTimeMS) {
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.notifyMaxRecordTimeReached(chatSessionId, currentTimeMS);
        }
    }

    @Override
    public void onAudioRmsDBChanged(String chatSessionId, double db) {
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onAudioRmsDBChanged(chatSessionId, db);
        }
    }

    @Override
    public void onChunkRecorded(String chatSessionId, byte[] data, boolean isLast) {
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onChunkRecorded(chatSessionId, data, isLast);
        }
    }

    @Override
    public void onDataUpdated(String chatSessionId, byte[] data) {
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onDataUpdated(chatSessionId, data);
        }
    }

    @Override
    public void onError(String chatSessionId, int errorCode, String msg) {
        ULog.i(TAG, "onError sessionId=" + chatSessionId + ", msg=" + msg);
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onError(chatSessionId, errorCode, msg);
        }
    }

    @Override
    public void onPauseRecord(String chatSessionId) {
        ULog.i(TAG, "onPauseRecord sessionId=" + chatSessionId);
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onPauseRecord(chatSessionId);
        }
    }

    @Override
    public void onResumeRecord(String chatSessionId) {
        ULog.i(TAG, "onResumeRecord sessionId=" + chatSessionId);
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onResumeRecord(chatSessionId);
        }
    }

    @Override
    public void onStartRecord(String chatSessionId) {
        ULog.i(TAG, "onStartRecord sessionId=" + chatSessionId);
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onStartRecord(chatSessionId);
        }
    }

    @Override
    public void onStopRecord(String chatSessionId) {
        ULog.i(TAG, "onStopRecord sessionId=" + chatSessionId);
        RecorderCallback callback = callbacks.get(chatSessionId);
        if (callback != null) {
            callback.onStopRecord(chatSessionId);
        }
    }

    /**
     * Returns null for a null or empty id before the lookup, because ConcurrentHashMap.get throws
     * NullPointerException on a null key.
     */
    private RecordTask findRecordTask(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) return null;
        return recordTasks.get(sessionId);
    }

}
