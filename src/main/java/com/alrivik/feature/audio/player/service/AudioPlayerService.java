/*
 * Keeps audio playback alive as a foreground media-playback service and drives its status-bar
 * notification. The service goes foreground with a placeholder notification as soon as it is
 * created or started. The flag mForegroundStarted makes startForeground and stopForeground each
 * run once per cycle. ACTION_CHECK_ALIVE commands choose a native or Flutter handler from the
 * use_native_audio_player extra and forward the intent to it; other actions reach only an existing
 * handler, and ACTION_STOP_KEEP_ALIVE leaves foreground and stops the service. Handlers rebuild
 * the real notification through the static bridge methods and map notification buttons onto play,
 * pause, next and previous calls.
 */
package com.alrivik.feature.audio.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.feature.audio.AudioNotificationHelper;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;
import com.alrivik.push.monitor.NotificationLedger;

import compat.ChannelFactory;

/**
 * 音频后台播放前台服务，保活音频播放
 */
public class AudioPlayerService extends Service {

    /**
     * Intent extra keys read by onStartCommand and the handlers: playing state and title feed the
     * notification, the two button flags decide whether next and previous presses are honoured,
     * and biz_type selects the default cover.
     */
    public static final String PARAM_KEY_PLAYING = "isPlaying";
    public static final String PARAM_KEY_TITLE = "title";
    public static final String PARAM_KEY_SHOW_NEXT_BUTTON = "showNextButton";
    public static final String PARAM_KEY_SHOW_PREV_BUTTON = "showPrevButton";
    public static final String PARAM_KEY_BIZ_TYPE = "biz_type";
    public static final String PARAM_KEY_USE_NATIVE_AUDIO_PLAYER = "use_native_audio_player";
    public static final int AUDIO_BIZ_TYPE_CLOUD = 100;
    /**
     * One fixed ID is shared by the placeholder and every rebuilt notification, so each
     * startForeground call replaces the same status-bar entry instead of adding another.
     */
    private final static int AUDIO_NOTIFICATION_ID = 63000;
    private static final String TAG = "AudioPlayerService";

    /**
     * Null until the first ACTION_CHECK_ALIVE, replaced when the requested player kind changes,
     * and cleared in onDestroy.
     */
    private AudioPlayServiceHandler mAudioPlayServiceHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through start commands.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the native handler can rebuild the notification when night mode flips;
        // before any handler exists the change is ignored.
        if (mAudioPlayServiceHandler != null) {
            mAudioPlayServiceHandler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        // Going foreground before any command arrives meets the requirement that a service
        // launched with startForegroundService call startForeground promptly; the placeholder gets
        // the default title because no intent is available yet.
        super.onCreate();
        
        // onCreate 时没有 Intent，所以这里传入null
        ensureForegroundStarted(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is torn down first so it can cancel its notification or unregister its
        // listener; stopForegroundIfStarted then does nothing if the handler already left
        // foreground.
        if (mAudioPlayServiceHandler != null) {
            mAudioPlayServiceHandler.onDestroy();
            mAudioPlayServiceHandler = null;
        }
        stopForegroundIfStarted();
    }

    private void createAudioNotificationChannel() {
        // Notification channels exist only on API 26 and later; older releases post without a
        // channel, matching the builder branch in createPlaceholderNotification.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Low importance keeps the ongoing playback notification silent; creating a channel whose
        // ID already exists only updates it, so this can run on every placeholder build.
        NotificationChannel channel = ChannelFactory.create(
                "AUDIO_NOTIFICATION",
                "音频播放",
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("音频播放时，在状态栏提供播放控制的快捷按钮，建议启用");
        channel.enableLights(true);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 创建占位通知，用于尽早把服务切到前台
     */
    private Notification createPlaceholderNotification(Intent intent) {
        // 优先使用外部传入的标题，否则使用默认标题
        String title = null;
        // The intent is null when called from onCreate, so the title then falls back to the
        // default.
        if (intent != null) {
            title = intent.getStringExtra(PARAM_KEY_TITLE);
        }
        if (TextUtils.isEmpty(title)) {
            title = "网盘音频";
        }
        
        // Under API 26 and later the channel must exist before a notification is posted on it.
        createAudioNotificationChannel();
        
        Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "AUDIO_NOTIFICATION");
        } else {
            builder = new Notification.Builder(this);
        }
        // Ongoing and not auto-cancelled so the placeholder cannot be dismissed while the service
        // is foreground; a handler later replaces it under the same ID.
        builder.setContentTitle(title)
                .setSmallIcon(R.drawable.audio_qk_notification_small_icon)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_LOW);
        return builder.build();
    }

    /**
     * True between a successful startForegroundCompat and stopForegroundIfStarted; it guards both
     * methods, so repeated commands neither re-post the placeholder nor stop foreground twice.
     */
    private boolean mForegroundStarted = false;

    /**
     * 确保服务已启动前台并创建占位通知
     */
    private void ensureForegroundStarted(Intent intent) {
        // Once foreground, later commands skip the placeholder so it cannot overwrite the player
        // notification a handler has already posted.
        if (mForegroundStarted) {
            return;
        }
        // Failures are logged and swallowed; mForegroundStarted stays false, so the next
        // onStartCommand tries again.
        try {
            Notification notification = createPlaceholderNotification(intent);
            startForegroundCompat(AUDIO_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Log.e(TAG, "ensureForegroundStarted", e);
            AssistantLogger.logException(e);
        }
    }

    /**
     * The flag is set only after startForeground returns, so a throw leaves it false; the ledger
     * also records only notifications that were actually posted.
     */
    private void startForegroundCompat(int notificationId, Notification notification) {
        // Android 10+ 指定媒体播放前台服务类型
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(notificationId, notification);
        }
        NotificationLedger.recordNotification("system_task", "audio_play", notificationId, "AUDIO_NOTIFICATION");
        mForegroundStarted = true;
    }

    private void stopForegroundIfStarted() {
        if (!mForegroundStarted) {
            return;
        }
        try {
            // Passing true removes the notification as well as leaving foreground state.
            stopForeground(true);
        } catch (Exception ignored) {
            AssistantLogger.logException(ignored);
        } finally {
            // Cleared even if stopForeground throws, so a later command can go foreground again.
            mForegroundStarted = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before any action check, so even a stop command or a null intent satisfies the
        // foreground requirement.
        ensureForegroundStarted(intent); 
        
        if (intent == null) {
            // START_NOT_STICKY, returned on every path, asks the system not to recreate the
            // service after it is killed.
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "ACTION_STOP_KEEP_ALIVE")) {
            // The handler is left in place here; it is destroyed in onDestroy once
            // stopSelf(startId) ends the service, which happens only if no newer start ID has
            // arrived.
            stopForegroundIfStarted();
            AudioNotificationHelper.cancelNotification();
            // 立即停止自身
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        // Defaults to the native player when the extra is absent.
        boolean useNativeAudioPlayer = intent.getBooleanExtra(PARAM_KEY_USE_NATIVE_AUDIO_PLAYER, true);
        // 提前触发 extras 的解析
        if (intent.getExtras() != null) {
            // toString forces the Bundle to unparcel now, before the handler copies it and reads
            // individual extras.
            intent.getExtras().toString();
        }
        if (TextUtils.equals(action, "ACTION_CHECK_ALIVE")) {
            // Example: a Flutter handler exists and the intent asks for native, so the old handler
            // is destroyed, which also drops foreground, and a native one is built and posts a
            // fresh notification. When the kinds match, the existing handler and its state are
            // reused.
            boolean needCreateNewHandler = false;
            if (mAudioPlayServiceHandler != null) {
                if (useNativeAudioPlayer && mAudioPlayServiceHandler instanceof FlutterAudioPlayerServiceHandler) {
                    needCreateNewHandler = true;
                } else if (!useNativeAudioPlayer && mAudioPlayServiceHandler instanceof NativeAudioPlayerServiceHandler) {
                    needCreateNewHandler = true;
                }
            }
            if (needCreateNewHandler) {
                mAudioPlayServiceHandler.onDestroy();
                mAudioPlayServiceHandler = null;
            }
            if (mAudioPlayServiceHandler == null) {
                mAudioPlayServiceHandler = useNativeAudioPlayer ? new NativeAudioPlayerServiceHandler(this) : new FlutterAudioPlayerServiceHandler(this);
            }
            mAudioPlayServiceHandler.onStartCommand(intent, flags, startId);
        } else if (mAudioPlayServiceHandler != null) {
            mAudioPlayServiceHandler.onStartCommand(intent, flags, startId);
        }
        
        return Service.START_NOT_STICKY;
    }

    /**
     * 音频播放服务Handler基类
     */
    private class AudioPlayServiceHandler {
        protected Context context;
        /**
         * Makes cancelNotification run at most once per command; reset at the start of every
         * onStartCommand.
         */
        protected boolean mHasCancelNotification = false;
        /**
         * Button visibility persists across commands: each ACTION_CHECK_ALIVE falls back to the
         * previous value when its extra is missing.
         */
        protected boolean mShowNextButton = false;
        protected boolean mShowPrevButton = false;
        /**
         * Copy of the last ACTION_CHECK_ALIVE extras, passed to the notification builder and read
         * for biz_type; null until the first such command.
         */
        protected Bundle mBundle = null;
        /**
         * Dark mode used for the last built notification, compared on configuration change to
         * decide whether a rebuild is needed.
         */
        protected boolean mLastDarkMode;

        public AudioPlayServiceHandler(Context context) {
            this.context = context;
        }

        public void onConfigurationChanged(Configuration newConfig) {

        }

        @CallSuper
        public void onStartCommand(Intent intent, int flags, int startId) {
            mHasCancelNotification = false;
            String action = intent.getAction();
            if (TextUtils.equals(action, "ACTION_CHECK_ALIVE")) {
                mShowNextButton = intent.getBooleanExtra(AudioPlayerService.PARAM_KEY_SHOW_NEXT_BUTTON, mShowNextButton);
                mShowPrevButton = intent.getBooleanExtra(AudioPlayerService.PARAM_KEY_SHOW_PREV_BUTTON, mShowPrevButton);
                mBundle = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String title = intent.getStringExtra(AudioPlayerService.PARAM_KEY_TITLE);
                boolean isPlaying = intent.getBooleanExtra(AudioPlayerService.PARAM_KEY_PLAYING, false);
                // Only ACTION_CHECK_ALIVE rebuilds the notification here; a missing playing extra
                // shows it as paused.
                updateNotification(title, isPlaying);
            }
        }

        protected Notification createNotification(int notificationID, String title, boolean isPlaying) {
            String notificationTitle = TextUtils.isEmpty(title) ? "网盘音频" : title;
            mLastDarkMode = AudioNotificationHelper.isDarkMode();
            // -1 when no extras were captured or biz_type is absent; here the value only chooses
            // the default cover.
            int bizType = mBundle != null ? mBundle.getInt(AudioPlayerService.PARAM_KEY_BIZ_TYPE, -1) : -1;
            return AudioNotificationHelper.buildNotification(notificationID, notificationTitle, AudioNotificationHelper.defaultCover(bizType), mLastDarkMode, mShowNextButton, mShowPrevButton, isPlaying, mBundle);
        }

        protected void updateNotification(String title, boolean isPlaying) {
            Notification notification = createNotification(AUDIO_NOTIFICATION_ID, title, isPlaying);
            try {
                // Each update goes through startForeground, so the entry under the shared ID is
                // replaced and foreground state is restored if it had been stopped; errors are
                // logged, not rethrown.
                startForegroundFromHandler(AudioPlayerService.this, AUDIO_NOTIFICATION_ID, notification);
            } catch (Exception e) {
                AssistantLogger.logException(e);
            }
        }

        protected void cancelNotification() {
            // 一个command只能执行一次结束
            if (!mHasCancelNotification) {
                // Set before the calls, so a throw still counts as this command's one
                // cancellation.
                mHasCancelNotification = true;
                try {
                    stopForegroundFromHandler(AudioPlayerService.this);
                    AudioNotificationHelper.cancelNotification();
                } catch (Exception e) {
                    AssistantLogger.logException(e);
                }
            }
        }

        public void onDestroy() {

        }
    }

    /**
     * Flutter 音频播放Handler
     */
    class FlutterAudioPlayerServiceHandler extends AudioPlayServiceHandler {

        public FlutterAudioPlayerServiceHandler(Context context) {
            super(context);
        }

        @Override
        public void onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            String action = intent.getAction();
            // Only non-empty actions are dispatched; ACTION_CHECK_ALIVE matches no case and has no
            // further effect.
            if (!TextUtils.isEmpty(action)) {
                handleAction(action);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Destroying this handler removes the foreground notification, both on service destroy
            // and when switching to the native handler.
            cancelNotification();
        }

        private void handleAction(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.play_state":
                    // The state is delivered to a callback, and the play/pause choice is made
                    // there from the player's reported state, not from any cached value.
                    AudioFlutterHandler.getInstance().getState(FlutterAudioPlayerServiceHandler::handleAudioState);
                    break;
                case "com.alrivik.audio.notify.next":
                    // A press is ignored when the last ACTION_CHECK_ALIVE left this button
                    // disabled.
                    if (mShowNextButton) {
                        AudioFlutterHandler.getInstance().playNext("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("next", "music_noti_bar_next");
                    }
                    break;
                case "com.alrivik.audio.notify.prev":
                    if (mShowPrevButton) {
                        AudioFlutterHandler.getInstance().playPrev("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("previous", "music_noti_bar_previous");
                    }
                    break;
            }
        }

        public static void handleAudioState(AudioFlutterHandler.AudioState audioState) {
            togglePlayback(audioState);
        }

        private static void togglePlayback(AudioFlutterHandler.AudioState audioState) {
            if (audioState != null) {
                // State 2 is treated as playing, so the press pauses; any other state plays, and a
                // null state does nothing.
                if (audioState.getPlayState() == 2) {
                    AudioFlutterHandler.getInstance().pause("system");
                    AudioStatHelper.statNotifyBarCtrlEvent("pause", "music_noti_bar_pause");
                } else {
                    AudioFlutterHandler.getInstance().play("system");
                    AudioStatHelper.statNotifyBarCtrlEvent("play", "music_noti_bar_play");
                }
            }
        }
    }

    /**
     * Native 音频播放Handler
     */
    private class NativeAudioPlayerServiceHandler extends AudioPlayServiceHandler implements OnAudioPlayListener {
        /**
         * Last state from onStateChanged that carried a play bean; it decides action routing and
         * the play/pause toggle.
         */
        private AudioStateInfo mCurrentAudioStateInfo;
        /**
         * Adds the listener once, on the first command; cleared when the player is destroyed so
         * the next command registers it again.
         */
        private boolean mRegisteredPlayerListener = false;

        public NativeAudioPlayerServiceHandler(Context context) {
            super(context);
        }

        @Override
        public void onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            if (!mRegisteredPlayerListener) {
                mRegisteredPlayerListener = true;
                AudioManager.getInstance().addOnAudioPlayListener(this);
            }
            if (intent.getAction() != null) {
                handleAction(intent.getAction());
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Night mode is compared with the mode used for the last notification; only a change
            // triggers a rebuild, and only while keep-alive is enabled and a play bean exists.
            boolean isDarkMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isDarkMode != mLastDarkMode) {
                if (AudioManager.getInstance().isAudioPlayerEnabledKeepAlive()) {
                    AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
                    if (stateInfo != null) {
                        AudioPlayBean audioPlayBean = stateInfo.getPlayBean();
                        if (audioPlayBean != null) {
                            boolean playing = 2 == stateInfo.getState();
                            updateNotification(audioPlayBean.getTitle(), playing);
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            AudioManager.getInstance().removeOnAudioPlayListener(this);
        }

        @Override
        public void onAudioPlayerDestroy() {
            // The player going away ends keep-alive: the notification is cancelled and the cached
            // state dropped, so getPlayerType returns 3 until new state arrives.
            cancelNotification();
            mCurrentAudioStateInfo = null;
            if (mRegisteredPlayerListener) {
                mRegisteredPlayerListener = false;
                AudioManager.getInstance().removeOnAudioPlayListener(this);
            }
        }

        @Override
        public void onStateChanged(AudioStateInfo audioStateInfo, int reason) {
            if (audioStateInfo != null) {
                AudioPlayBean audioPlayBean = audioStateInfo.getPlayBean();
                if (audioPlayBean != null) {
                    // Every state change that has a play bean rebuilds the notification before the
                    // cache is updated; states without a bean are neither shown nor cached.
                    boolean playing = (2 == audioStateInfo.getState());
                    updateNotification(audioPlayBean.getTitle(), playing);
                    mCurrentAudioStateInfo = audioStateInfo;
                }
            }
        }

        // 播放器播放速度发生变化
        @Override
        public void onSpeedChanged(AudioStateInfo stateInfo, float speed) {
        }

        // 播放器播放进度发生变化
        @Override
        public void onProgressChanged(AudioStateInfo audioStateInfo, int i1, int i2) {
        }

        //播放器播放中发生异常
        @Override
        public void onError(String url, int errorCode, int errorExtra) {
        }

        //播放器播放资源切换时的回调
        @Override
        public void onPlayBeanChange(AudioPlayBean audioPlayBean, AudioPlayBean audioPlayBean1, int i2) {
        }

        private int getPlayerType() {
            if (mCurrentAudioStateInfo != null && mCurrentAudioStateInfo.getPlayBean() != null) {
                return mCurrentAudioStateInfo.getPlayBean().getType();
            }
            // Default when no state is cached, which routes actions to handleActionForApollo.
            return 3;
        }

        private void handleAction(String action) {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            int playerType = getPlayerType();
            // Type 2 goes to the TTS path and 3 to handleActionForApollo; any other type ignores
            // the action.
            if (playerType == 2) {
                handleActionForTTS(action);
            } else if (playerType == 3) {
                handleActionForApollo(action);
            }
        }

        private void handleActionForApollo(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.play_state":
                    // Play is requested only when a play bean is cached; with no cached state a
                    // press does nothing.
                    if (mCurrentAudioStateInfo != null && 2 == mCurrentAudioStateInfo.getState()) {
                        AudioFlutterHandler.getInstance().pause("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("pause", "music_noti_bar_pause");
                    } else if (mCurrentAudioStateInfo != null && mCurrentAudioStateInfo.getPlayBean() != null) {
                        AudioFlutterHandler.getInstance().play("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("play", "music_noti_bar_play");
                    }
                    break;
                case "com.alrivik.audio.notify.next":
                    if (mShowNextButton) {
                        AudioFlutterHandler.getInstance().playNext("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("next", "music_noti_bar_next");
                    }
                    break;
                case "com.alrivik.audio.notify.prev":
                    if (mShowPrevButton) {
                        AudioFlutterHandler.getInstance().playPrev("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("previous", "music_noti_bar_previous");
                    }
                    break;
            }
        }

        //action text_to_speech for tts
        private void handleActionForTTS(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.play_state":
                    // State 2 records the stop reason and pauses the player directly; any other
                    // state resumes. Only play/pause is handled on this path, so next and previous
                    // presses are ignored.
                    if (mCurrentAudioStateInfo != null && 2 == mCurrentAudioStateInfo.getState()) {
                        TTSPlayerStatHelper.setStopReason("pause");
                        AudioManager.getInstance().pause();
                        AudioStatHelper.statTTSNotifyBarCtrlEvent("pause", "tts_noti_bar_pause");
                    } else {
                        AudioManager.getInstance().resume();
                        AudioStatHelper.statTTSNotifyBarCtrlEvent("play", "tts_noti_bar_play");
                    }
                    break;
            }
        }
    }

    static void startForegroundFromHandler(AudioPlayerService audioPlayerService, int audioNotificationId, Notification audioNotification) {
        // These static bridges let the handlers use the service's private foreground helpers,
        // keeping mForegroundStarted in step with their starts and stops.
        audioPlayerService.startForegroundCompat(audioNotificationId, audioNotification);
    }

    static void stopForegroundFromHandler(AudioPlayerService audioPlayerService) {
        audioPlayerService.stopForegroundIfStarted();
    }
}
