/*
 * Holds a foreground notification while novel text-to-speech plays, keeping the process alive in
 * the background. Each ACTION_KEEP_ALIVE command builds a notification through the keep-alive
 * manager and posts it with startForeground, then records it in the notification ledger; other
 * actions are accepted but do nothing.
 */
package com.alrivik.feature.audio.player.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.push.monitor.NotificationLedger;

import java.util.Random;

/**
 * 小说朗读后台播放服务，负责播放时保活和通知显示
 */
public class NovelTTSDaemonService extends Service {

    public static final String ACTION_KEEP_ALIVE = "ACTION_KEEP_ALIVE";
    public static final String PARAM_KEY_NOTIFICATION_ID = "notification_id";
    public static final String PARAM_KEY_NOTIFICATION_TITLE = "notification_title";
    private static final String TAG = "NovelTTSService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getServiceName();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // The random default is computed on every call, even when the caller supplies an ID.
        int notificationId = intent.getIntExtra(PARAM_KEY_NOTIFICATION_ID, generateRandomNotifyId());
        String notificationTitle = intent.getStringExtra(PARAM_KEY_NOTIFICATION_TITLE);
        getServiceName();
        if (TextUtils.equals(action, ACTION_KEEP_ALIVE)) {
            startForegroundNotification(notificationId, notificationTitle);
        }
        // Asks the system not to recreate the service after it is killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * 启动前台服务并显示通知，用于音频播放保活
     */
    private void startForegroundNotification(int notificationId, String title) {
        Notification notifyPlaying = NovelTTSKeepAliveManager.getInstance().buildNotification(notificationId, title);
        try {
            // A failure to go foreground is swallowed, leaving the service running with no
            // notification and no ledger entry.
            startForeground(notificationId, notifyPlaying);
            NotificationLedger.recordNotification("system_task", "novel_tts", notificationId, "AUDIO_NOTIFICATION");
        } catch (Exception e) {
            // 忽略前台启动失败
        }
    }

    /**
     * 生成随机通知ID
     */
    private int generateRandomNotifyId() {
        Random random = new Random();
        // nextInt(9999) yields 0 to 9998, so IDs fall between 1000 and 10998.
        return 1000 + random.nextInt(9999);
    }

    private String getServiceName() {
        return getClass().getSimpleName();
    }
}
