package com.alrivik.feature.asr;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;

import app.asr.AsrNotificationHelper;

/**
 * Foreground service that keeps a note recording alive behind the record notification. It is
 * started by {@link AsrNotificationHelper}: ACTION_CHECK_ALIVE puts it in the foreground, the
 * notification's state button toggles pause/resume, ACTION_PLAY_STATE refreshes the shown state.
 * It returns no binder, so it can only be started.
 */
public class ASRNoteForegroundService extends Service {
    private static final String TAG = "ASR.FService";
    private static final int NOTIFICATION_ID = 63100;
    private static final String ACTION_RECORD_STATE = "com.alrivik.asr.notify.record_state";

    /**
     * Extras of the last start command; each command merges its extras in.
     */
    private final Bundle data = new Bundle();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (intent != null && intent.getExtras() != null) {
            data.putAll(intent.getExtras());
        }
        ULog.i(TAG, "onStartCommand: action=" + action);
        ASRRecordClient client = ASRRecordClient.getInstance();
        if (ACTION_RECORD_STATE.equals(action)) {
            // The state button toggles between recording and paused.
            if (client.getRecordState() == ASRRecordClient.RecordState.paused) {
                client.resumeRecordTask("notification");
                data.putBoolean("isPlaying", true);
            } else if (client.isRecording()) {
                client.pauseRecordTask("notification");
                data.putBoolean("isPlaying", false);
            }
        }
        boolean recording = data.getBoolean("isPlaying",
                client.getRecordState() == ASRRecordClient.RecordState.recording);
        try {
            Notification notification = AsrNotificationHelper.buildNotification(NOTIFICATION_ID,
                    data.getString("title", ""), AsrNotificationHelper.getDefaultCover(),
                    AsrNotificationHelper.isNightMode(), recording, data);
            startForeground(NOTIFICATION_ID, notification);
        } catch (Throwable t) {
            ULog.e(TAG, "startForeground fail", t);
        }
        // 不自动重启服务
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.i(TAG, "onDestroy");
        stopForeground(true);
        AsrNotificationHelper.cancelNotification();
    }
}
