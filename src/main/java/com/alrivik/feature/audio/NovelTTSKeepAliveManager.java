/*
 * Keeps novel text-to-speech playback alive in the background by starting daemon foreground
 * services, each only while the matching GPU or render process is running. The singleton is
 * registered in the main process through init and tracks foreground state. onAudioStart and
 * onWebNovelTtsStart mark TTS as started; the services then start at once if the app is already in
 * the background, or later when onForegroundStateChanged reports the move to the background.
 * Returning to the foreground or destroying the player stops them. It also switches a web view
 * setting so the TTS page is not stopped in the background, finding the target web view through
 * MessageCenter callbacks.
 */
package com.alrivik.feature.audio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.MainActivity;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.player.service.NovelTTSDaemonService;
import com.alrivik.feature.audio.player.service.NovelTTSGpuDaemonService;
import com.alrivik.feature.audio.player.service.NovelTTSRenderDaemonService0;
import com.alrivik.feature.audio.player.service.NovelTTSRenderDaemonService1;
import com.alrivik.feature.audio.stat.NovelTTSKeepAliveStatHelper;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import cms.CmsConfig;

import s02.KeepAliveSettings;

import messaging.MessageCenter;

import uu2.NotificationConfig;

import vu2.NotificationBuilder;

import appcontext.ActivityContextHolder;
import appcontext.AppContextHolder;

/**
 * Only onForegroundStateChanged of the ActivityListener callbacks does anything; the other two are
 * left empty.
 */
public class NovelTTSKeepAliveManager implements ActivityContextHolder.ActivityListener {

    private static final String TAG = "NovelTTSKeepAlive";

    public static final String NOVEL_TTS_KEEP_ALIVE_NOTIFICATION = "novel_tts_keep_alive_notification";

    public static final int NOVEL_TTS_STATE_NONE = 0;
    public static final int NOVEL_TTS_STATE_STARTED = 1;
    /**
     * Passed to each daemon service as "notification_id"; buildNotification does not use it
     * itself.
     */
    public static final int NOTIFY_ID_NOVEL_TTS_KEEP_ALIVE = 1010;
    /**
     * Marks that no web view id has been resolved yet, so calls made before the first lookup pass
     * -9999 as the web view id.
     */
    public static final int DEFAULT_WEBWINDOW_ID = -9999;

    public static NovelTTSKeepAliveManager getInstance() {
        return LAZY_HOLDER.mInstance;
    }

    /**
     * The holder class is initialized on first access to getInstance, which gives lazy and
     * thread-safe creation through JVM class loading.
     */
    private static class LAZY_HOLDER {
        static NovelTTSKeepAliveManager mInstance = new NovelTTSKeepAliveManager();
    }

    /**
     * Starts as true, so a TTS start before the first foreground callback only records the state
     * and does not start services.
     */
    private boolean mIsForeground = true;

    private int mNovelTtsState = NOVEL_TTS_STATE_NONE;

    /**
     * Set when a GPU start is attempted, even if the GPU process was not running and no service
     * was started. It lets the stop path run after the remote switches have been turned off.
     */
    private boolean mStartGPUForegroundService = false;

    private boolean mStartRenderForegroundService = false;

    private int mTTSWebWindowId = DEFAULT_WEBWINDOW_ID;

    /**
     * Window id from the latest onAudioStart parameters, or -1; it is compared with the next
     * call's id to decide whether a new web view lookup is needed.
     */
    private int mLastWebViewId = -1;

    private long mLastBackgroundTimestamp;

    private NovelTTSKeepAliveManager() {

    }

    private boolean enableSetCoreBlinkFeatureInWebTTS() {
        return CmsConfig.getBoolean("cms_web_tts_enable_set_core_blink_feature", true);
    }

    // 主进程中注册监听，跟踪前后台状态
    public void init() {
        // Only the main process tracks foreground state. In other processes mIsForeground stays
        // true, so the start methods never start services from foreground changes there.
        if (RuntimeSettings.sIsMainProcess) {
            ActivityContextHolder.getInstance().addListener(this);
            ActivityContextHolder.getInstance().addCurrentListener(this);
        }
    }

    @Override
    public void onTopActivityChanged(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onForegroundStateChanged(boolean foreground) {
        mIsForeground = foreground;
        if (!foreground) {
            // The timestamp is taken before the services are started or stopped and is only
            // updated when going to the background.
            mLastBackgroundTimestamp = System.currentTimeMillis();
        }
        handleForegroundStateChanged(foreground);
    }

    private void handleForegroundStateChanged(boolean foreground) {
        if (foreground) {
            // Each stop runs only if a start was recorded; the audio player's destroy callback
            // stops both services without checking these flags.
            if (mStartGPUForegroundService) {
                stopNovelTTSGPUForegroundService();
            }
            if (mStartRenderForegroundService) {
                stopNovelTTSRenderForegroundService();
            }
        } else {
            // Services are started on going to the background only while TTS is in the started
            // state; onAudioPlayerDestroy resets that state.
            if (mNovelTtsState == NOVEL_TTS_STATE_STARTED) {
                startNovelTTSForegroundService();
            }
        }
    }

    public void onAudioStart(AudioPlayBean audioPlayBean, AudioPlayerParams audioPlayerParams) {
        if (audioPlayBean == null) {
            return;
        }
        ULog.i(TAG, "onAudioStart -> audioPlayBean=" + audioPlayBean);
        // Only reader type 1 counts as novel TTS. Any other type resets the state to NONE but does
        // not stop services that are already running.
        if (audioPlayBean.getReaderType() == 1) {
            mNovelTtsState = NOVEL_TTS_STATE_STARTED;
            if (!mIsForeground) {
                startNovelTTSForegroundService();
            }
        } else {
            mNovelTtsState = NOVEL_TTS_STATE_NONE;
        }
        int windowId = audioPlayerParams != null ? audioPlayerParams.windowId : -1;
        // Window ids of 0 or below, and a null params object, skip the blink handling. Example: a
        // first call with id 5 (last id -1) starts the async lookup; a second call with id 5
        // reuses the stored mTTSWebWindowId.
        if (windowId > 0) {
            if (windowId != mLastWebViewId) {
                // This lookup is asynchronous. The blink feature is set once the new web view id
                // has been stored.
                MessageCenter.getInstance().sendMessageAsync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                    @Override
                    public void onReceiveValue(AbsWindow absWindow) {
                        if (absWindow instanceof WebWindow) {
                            mTTSWebWindowId = ((WebWindow) absWindow).getWebViewId();
                            setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, true);
                        }
                    }
                });
            } else {
                setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, true);
            }
        }
        // Updated on every call, including to -1, so a call without a window makes the next call
        // with a window do a fresh lookup.
        mLastWebViewId = audioPlayerParams != null ? audioPlayerParams.windowId : -1;
    }

    /**
     * The windowId parameter is passed as a web view id, since callers pass mTTSWebWindowId.
     * Remote switch "cms_web_tts_enable_set_core_blink_feature", which defaults to on, gates the
     * whole call.
     */
    private void setDisableBlinkFeatureStopInBackground(int windowId, boolean disableBlinkFeatureStopInBackground) {
        if (!enableSetCoreBlinkFeatureInWebTTS()) {
            return;
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, windowId, -1, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow instanceof WebWindow) {
                    try {
                        ((WebWindow) absWindow).getWebView().getUCExtentsion().getUCSettings().setDisableBlinkFeatureStopInBackground(disableBlinkFeatureStopInBackground);
                        String url = absWindow.getUrl();
                    } catch (Throwable throwable) {

                    }
                }
            }
        });
    }

    /**
     * Same state handling as the reader-type-1 path of onAudioStart, without any web view lookup.
     */
    public void onWebNovelTtsStart() {
        ULog.i(TAG, "onWebNovelTtsStart");
        mNovelTtsState = NOVEL_TTS_STATE_STARTED;
        if (!mIsForeground) {
            startNovelTTSForegroundService();
        }
    }

    public void onAudioContentCompleted() {
        ULog.i(TAG, "onAudioContentCompleted");
        // Lets the page be stopped in the background again; the TTS state and any running services
        // are left as they are.
        setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, false);
    }

    public void onAudioPlayerDestroy() {
        // The state is reset before stopping, so a later background transition does not restart
        // the services.
        mNovelTtsState = NOVEL_TTS_STATE_NONE;
        ULog.i(TAG, "onAudioPlayerDestroy");
        stopNovelTTSGPUForegroundService();
        stopNovelTTSRenderForegroundService();
        setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, false);
    }

    private void startNovelTTSForegroundService() {
        startNovelTTSGPUForegroundService();
        startNovelTTSRenderForegroundService();
    }

    /**
     * Exceptions are swallowed, so a failed start leaves no trace apart from the missing service;
     * the notification id and title travel as extras for the service to use.
     */
    private void startForegroundService(Class<? extends NovelTTSDaemonService> serviceClass) {
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("ACTION_KEEP_ALIVE");
            intent.putExtra("notification_id", NOTIFY_ID_NOVEL_TTS_KEEP_ALIVE);
            intent.putExtra("notification_title", ResourceUtil.getString(R.string.novel_tts_keep_alive_notification));
            // ContextCompat uses startForegroundService on Android 8 and above, which obliges the
            // service to call startForeground soon after it starts.
            ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
        } catch (Throwable throwable) {

        }
    }

    private void startNovelTTSGPUForegroundService() {
        if (!isEnableGpuProcKeepAlive()) {
            return;
        }
        // The flag is set before the process check, so a stop is recorded as needed even when
        // nothing was started.
        mStartGPUForegroundService = true;
        String gpuProcessName = AppContextHolder.getContext().getPackageName() + ":gpu_process";
        // Starts the GPU daemon only if the app's ":gpu_process" process is running at this
        // moment; the start statistic is also recorded only in that case.
        if (isProcessRunning(gpuProcessName)) {
            startForegroundService(NovelTTSGpuDaemonService.class);
            ULog.i(TAG, "startNovelTTSGPUForegroundService");
            NovelTTSKeepAliveStatHelper.statStartTTSGpuDaemonService();
        }
    }

    private void stopNovelTTSGPUForegroundService() {
        // Stopping checks the same switches as starting, unless a started service is recorded.
        if (!mStartGPUForegroundService && !isEnableGpuProcKeepAlive()) {
            return;
        }
        // The statistic below is recorded whenever this point is reached, even if no service was
        // running.
        mStartGPUForegroundService = false;
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, NovelTTSGpuDaemonService.class);
            context.stopService(intent);
        } catch (Throwable throwable) {

        }
        ULog.i(TAG, "stopNovelTTSGPUForegroundService");
        NovelTTSKeepAliveStatHelper.statStopTTSGpuDaemonService();
    }

    private void startNovelTTSRenderForegroundService() {
        if (!isEnableRenderProcKeepAlive()) {
            return;
        }
        // The two render processes are checked on their own; either, both or neither daemon may
        // start, and the start statistic is recorded in every case.
        mStartRenderForegroundService = true;
        String packageName = AppContextHolder.getContext().getPackageName();
        String render0ProcId = packageName + ":sandboxed_privilege_process0";
        String render1ProcId = packageName + ":sandboxed_privilege_process1";
        if (isProcessRunning(render0ProcId)) {
            startForegroundService(NovelTTSRenderDaemonService0.class);
            ULog.i(TAG, "start NovelTTSRenderDaemonService0");
        }
        if (isProcessRunning(render1ProcId)) {
            startForegroundService(NovelTTSRenderDaemonService1.class);
            ULog.i(TAG, "start NovelTTSRenderDaemonService1");
        }
        NovelTTSKeepAliveStatHelper.statStartRenderDaemonService();
    }

    private void stopNovelTTSRenderForegroundService() {
        // Mirrors the GPU stop guard: it runs if a start was recorded or render keep-alive is
        // still enabled.
        if (!mStartRenderForegroundService && !isEnableRenderProcKeepAlive()) {
            return;
        }
        mStartRenderForegroundService = false;
        try {
            Context context = AppContextHolder.getContext();
            // Both render daemons are stopped whatever started them, each in its own try so that a
            // failure stopping one does not skip the other.
            Intent intent = new Intent(context, NovelTTSRenderDaemonService0.class);
            context.stopService(intent);

        } catch (Throwable throwable) {

        }
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, NovelTTSRenderDaemonService1.class);
            context.stopService(intent);

        } catch (Throwable throwable) {

        }

        ULog.i(TAG, "stopNovelTTSRenderForegroundService");
        NovelTTSKeepAliveStatHelper.statStopTTSRenderDaemonService();
    }

    /**
     * Enabled if either the remote flag, which defaults to off, or the local KeepAliveSettings
     * switch is on.
     */
    private boolean isEnableGpuProcKeepAlive() {
        return CmsConfig.getBoolean("cms_novel_tts_keep_gpu_alive", false) ||
                KeepAliveSettings.getInstance().isGpuKeepAliveEnabled();
    }

    private boolean isEnableRenderProcKeepAlive() {
        return CmsConfig.getBoolean("cms_novel_tts_keep_render_alive", false) ||
                KeepAliveSettings.getInstance().isRenderKeepAliveEnabled();
    }


    /**
     * A plain notification without a custom view or buttons; a null or empty title becomes "".
     * Tapping it opens MainActivity with "open_type" set to NOVEL_TTS_KEEP_ALIVE_NOTIFICATION.
     */
    public Notification buildNotification(int requestCode, String title) {
        Context context = AppContextHolder.getContext();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("open_type", NovelTTSKeepAliveManager.NOVEL_TTS_KEEP_ALIVE_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationConfig notificationConfig = new NotificationConfig(TextUtils.isEmpty(title) ? "" : title, "");
        notificationConfig.autoCancel = false;

        notificationConfig.smallIcon = R.drawable.audio_qk_notification_small_icon;
        notificationConfig.channelId = "AUDIO_NOTIFICATION";
        notificationConfig.contentIntent = pendingIntent;
        notificationConfig.priority = 2;
        NotificationBuilder builder = new NotificationBuilder(notificationConfig);
        Notification notification = builder.build(context);
        return notification;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    /**
     * Needs an exact process name match. It returns false for an empty name, a missing
     * ActivityManager or a null process list, so callers then skip starting the daemon.
     */
    public boolean isProcessRunning(String processName) {
        if (TextUtils.isEmpty(processName)) return false;
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return isRunning;
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            if (processName.equals(runningAppProcessInfo.processName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Web view id resolved during onAudioStart, or DEFAULT_WEBWINDOW_ID if no lookup has
     * completed.
     */
    public int getTTSWebWindowId() {
        return mTTSWebWindowId;
    }

    /**
     * Zero until the app first goes to the background; later foreground transitions do not change
     * it.
     */
    public long getLastBackgroundTimestamp() {
        return mLastBackgroundTimestamp;
    }
}
