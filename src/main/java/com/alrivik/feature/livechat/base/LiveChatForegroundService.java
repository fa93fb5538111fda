/*
 * Runs the live-chat foreground service, which keeps a media-playback notification up while a chat
 * session is active. Each onStartCommand records the session id from the intent and builds a new
 * ChatForegroundController. That controller goes foreground with a notification built from the
 * intent's extras. It stops the service if going foreground fails or if AiLiveChatManager reports
 * no busy client, handles the stop and chat-state actions, and registers itself as a client-state
 * listener. A night-mode flip or a client release rebuilds the notification, and onDestroy
 * releases the controller, which removes the notification.
 */
package com.alrivik.feature.livechat.base;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.livechat.AiLiveChatClient;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.ucweb.common.util.thread.ThreadManager;

import livechat.util.LiveChatNoticeHelper;

import app.notification2.KeyIdMapper;

import appcontext.AppContextHolder;

public class LiveChatForegroundService extends Service {
    /**
     * Session id from the latest start intent; refreshForUiMode uses it, and onDestroy clears it.
     */
    private String chatSessionId;

    /**
     * Created anew in each onStartCommand; onDestroy releases and clears only the one held at that
     * time.
     */
    private ForegroundController foregroundController;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach the service only through start intents.
        return null;
    }

    /**
     * Handle configuration changes.
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The local copy makes the null check and the call act on the same reference.
        ForegroundController controller = foregroundController;
        if (controller != null) {
            controller.refreshForUiMode(chatSessionId, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ULog.i("LiveChat.FService", this + " onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.i("LiveChat.FService", this + " onDestroy, chatSessionId=" + chatSessionId);
        // For ChatForegroundController, release() ends in removeForeground(), which stops
        // foreground and cancels the notification.
        if (foregroundController != null) {
            foregroundController.release();
            foregroundController = null;
        }
        chatSessionId = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        chatSessionId = intent.getStringExtra("chatSessionId");
        ULog.i("LiveChat.FService", "onStartCommand: action:" + action + ", chatSessionId=" + chatSessionId);
        foregroundController = new ChatForegroundController();
        foregroundController.handleStartCommand(intent, flags, startId);

        // 不自动重启服务
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            ULog.i("LiveChat.FService", "onTaskRemoved stopSelf");
            // The notification is removed before stopping, so it does not stay up after the task
            // is gone.
            stopForeground(true);
            stopSelf();
        } catch (Throwable t) {
            ULog.e("LiveChat.FService", "onTaskRemoved", t);
        }

        super.onTaskRemoved(rootIntent);
    }

    // 管理前台通知的显示与移除
    public abstract class ForegroundController {
        /**
         * Night state of the last built notification; refreshForUiMode compares against it to skip
         * rebuilds when nothing changed.
         */
        protected boolean nightMode;

        /**
         * Copy of the start intent's extras, passed into every notification build, including later
         * rebuilds that have no intent.
         */
        protected Bundle extras = null;

        /**
         * Set by removeForeground() so removal runs once; reset to false on each start command.
         */
        protected boolean stopped = false;

        public void release() {

        }

        /**
         * Subclasses must call this first, because it puts the service in the foreground and may
         * schedule the delayed stop.
         */
        @CallSuper
        public void handleStartCommand(Intent intent, int flags, int startId) {
            this.stopped = false;
            this.extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : null;
            String title = intent.getStringExtra("title");
            // If going foreground fails, the service stops at once and the busy-client check is
            // skipped.
            if (!updateNotification(intent.getStringExtra("chatSessionId"), title,
                    intent.getBooleanExtra("isChatting", false))) {
                ULog.e("LiveChat.FService", "Failed to start foreground service, stopSelf");
                stopSelf();
                return;
            }

            // Even without a busy client, the service has already gone foreground; it then stops
            // itself 100 ms later on the UI thread.
            if (!AiLiveChatManager.getInstance().hasBusyClient()) {
                ULog.i("LiveChat.FService", "onStartCommand hasActiveChatClient: stopSelf");
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                    Service service = LiveChatForegroundService.this;
                    try {
                        service.stopForeground(true);
                        service.stopSelf();
                    } catch (Throwable er) {
                        ULog.e("LiveChat.FService", "delayed stopSelf", er);
                    }
                }, 100L);
            }
        }

        protected void removeForeground() {
            if (!stopped) {
                stopped = true;
                try {
                    stopForeground(true);
                    LiveChatNoticeHelper.cancelNotification();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }

        public void refreshForUiMode(String chatSessionId, Configuration newConfig) {
            // Example: if uiMode carries UI_MODE_NIGHT_YES and the last notification was built
            // with nightMode false, the check below fails and a rebuild follows.
            boolean nightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (nightMode == this.nightMode) {
                return;
            }
            if (AiLiveChatManager.getInstance().isClientBusy(chatSessionId)) {
                // A null title selects the default title, and updateNotification reads nightMode
                // again from LiveChatNoticeHelper rather than from newConfig.
                updateNotification(chatSessionId, null, AiLiveChatManager.getInstance().getClientState(chatSessionId) == AiLiveChatClient.LiveChatState.chatting);
            }
        }

        protected boolean updateNotification(String chatSessionId, String title, boolean isChatting) {
            ULog.i("LiveChat.FService", "updateNotification chatSessionId: " + chatSessionId + ", title=" + title + ", chatting=" + isChatting);
            // The id for key 64000 is looked up on every call, so each build replaces the one
            // notification rather than adding another.
            int notificationId = KeyIdMapper.getInstance(AppContextHolder.getAppContext()).getId(64000);
            // A null or empty title picks one of two fixed titles, chosen by isChatting.
            String notificationTitle = TextUtils.isEmpty(title)
                    ? isChatting ? "星河语音进行中" : "星河语音已暂停"
                    : title;
            nightMode = LiveChatNoticeHelper.isDarkMode();
            Notification notification = LiveChatNoticeHelper.buildKeepAliveNotification(notificationId, chatSessionId, notificationTitle,
                    LiveChatNoticeHelper.getDefaultCoverBitmap(), nightMode, isChatting, extras);
            try {
                // From Android Q on, startForeground takes a service type; media playback is
                // declared here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(notificationId, notification);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                ULog.e("LiveChat.FService", "updateNotification", e);
                // handleStartCommand stops the service on false; refreshForUiMode and
                // onClientReleased ignore the result.
                return false;
            }

            return true;
        }
    }

    public class ChatForegroundController extends ForegroundController implements AiLiveChatManager.ClientStateListener {
        @Override
        public void handleStartCommand(Intent intent, int flags, int startId) {
            super.handleStartCommand(intent, flags, startId);

            String action = intent.getAction();
            String chatSessionId = intent.getStringExtra("chatSessionId");
            ULog.i("LiveChat.FService", "onStartCommand action: " + action + ", sessionId=" + chatSessionId);
            // With a null or empty action, only the notification and listener setup run.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.alrivik.livechat.notify.chat_state":
                        // The chat-state action tears down every client, not just the one for this
                        // session.
                        AiLiveChatManager.getInstance().destroyAllClients();
                        break;
                    case "ACTION_STOP_SELF":
                        LiveChatForegroundService.this.stopSelf();
                        break;
                }
            }

            if (chatSessionId != null) {
                // The controller listens to the session from the intent, so that session's release
                // updates this notification.
                AiLiveChatManager.getInstance().addListener(chatSessionId, this);
            }
        }

        /**
         * Closing a client leaves the notification as it is; only a release changes it.
         */
        @Override
        public void onClientClosed(String chatSessionId) {

        }

        @Override
        public void onClientReleased(String chatSessionId) {
            // A released client shows the non-chatting notification with its default title.
            updateNotification(chatSessionId, null, false);
        }

        @Override
        public void release() {
            super.release();

            // Removes foreground once, guarded by the stopped flag, after the base class has
            // released.
            removeForeground();
        }

    }

}
