/*
 * Builds and controls the audio playback notification, and sends command actions to
 * AudioPlayerService. buildNotification fills a custom RemoteViews layout with dark or light
 * drawables that show the play state and whether next and previous are enabled. It wires each
 * button to a service PendingIntent that carries the caller's bundle. checkStartKeepAlive and
 * stopKeepAlive send ACTION_CHECK_ALIVE and ACTION_STOP_KEEP_ALIVE through
 * startAudioPlayerService, which picks a plain or a foreground start depending on whether the app
 * is visible. A one-entry static cache holds the rounded default cover, keyed by its drawable id,
 * and cancelNotification empties it.
 */
package com.alrivik.feature.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.MainActivity;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.service.AudioPlayerService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedBitmapDrawable2;
import com.ucweb.common.util.SystemUtil;

import dimen.DimenUtils;

import cms.CmsConfig;

import uu2.NotificationConfig;

import vu2.NotificationBuilder2;

import appcontext.AppContextHolder;

/**
 * 控制音频播放顶部通知栏的helper类.
 */
public class AudioNotificationHelper {

    /**
     * Actions put on the button intents in buildActionPendingIntent; each button gets its own
     * action string, so the three PendingIntents stay distinct even though they share request code
     * 0.
     */
    public static final String ACTION_PREV = "com.alrivik.audio.notify.prev";
    public static final String ACTION_NEXT = "com.alrivik.audio.notify.next";
    public static final String ACTION_PLAY_STATE = "com.alrivik.audio.notify.play_state";
    public static final String ACTION_CHECK_ALIVE = "ACTION_CHECK_ALIVE";
    public static final String ACTION_STOP_KEEP_ALIVE = "ACTION_STOP_KEEP_ALIVE";
    /**
     * Sent as the "open_type" extra of the intent that opens MainActivity when the notification
     * body is tapped.
     */
    public static final String AUDIO_KEEP_LIVE_NOTIFICATION = "audio_keep_live_notification";
    private static final String TAG = "AudioNotificationHelper";
    private static final String AUDIO_NOTIFICATION_DATA = "audio_notification_data";

    /**
     * One-entry cache of the rounded default cover; it is valid only together with
     * sDefaultCoverResId and is cleared by cancelNotification.
     */
    private static Bitmap sDefaultCoverBitmap;
    private static int sDefaultCoverResId;

    /**
     * Stays -1 until checkStartKeepAlive first runs; defaultCover() reads it, so before that call
     * the cover choice depends only on the player type.
     */
    private static int sCurrentBizType = -1;

    // app 在前台时直接 startService，在后台时需要调用 ContextCompat.startForegroundService
    private static void startAudioPlayerService(Context context, Intent intent) {
        // Foreground state is read once, so the catch block decides on a retry using the same
        // value that chose the first call.
        boolean isForeground = isAppForeground();
        try {
            String action = intent.getAction();
            // Since Android 8 a plain startService from the background can throw, while
            // startForegroundService obliges the started service to call startForeground soon.
            // That is why the foreground service start is kept for the background case. A failure
            // in the background branch is only logged and is not retried.
            if (isForeground) {
                context.startService(intent);
            } else {
                ContextCompat.startForegroundService(context, intent);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "startAudioPlayerService", throwable);
            // 前台 startService 失败时改用 startForegroundService 重试
            if (isForeground) {
                try {
                    ContextCompat.startForegroundService(context, intent);
                } catch (Throwable t) {
                    Log.e(TAG, "startAudioPlayerService retry", t);
                }
            }
        }
    }

    /**
     * True if either source reports foreground. If ScreenHelper throws, only the RuntimeSettings
     * flag is used, so this method itself never throws.
     */
    private static boolean isAppForeground() {
        try {
            return ScreenHelper.sInstance.isForeground() || RuntimeSettings.sIsForeground;
        } catch (Throwable t) {
            return RuntimeSettings.sIsForeground;
        }
    }

    /**
     * 构造通知栏按钮点击时发给 AudioPlayerService 的 pendingIntent.
     *
     * @param action 发给服务的 action
     */
    private static PendingIntent buildActionPendingIntent(String action, Bundle audioNotificationData) {
        // The intent is explicit, with its component set to AudioPlayerService, so the action
        // string only tells the service which command was pressed.
        Context context = AppContextHolder.getContext();
        Intent actionIntent = new Intent(action);
        actionIntent.setComponent(new ComponentName(context, AudioPlayerService.class));
        if (audioNotificationData != null) {
            actionIntent.putExtras(audioNotificationData);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so after
        // a rebuild the buttons deliver the latest bundle rather than the first one.
        return PendingIntent.getService(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // bundle 会放入点击通知时打开页面的 intent 中
    public static Notification buildNotification(int requestCode, String title, Bitmap cover, boolean darkMode,
            boolean enableNext, boolean enablePrevious,
            boolean playing, Bundle notificationData) {
        // The opening paragraph says the bundle is copied into the page-open intent; the same
        // bundle also goes into all three button intents.
        Context context = AppContextHolder.getContext();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("open_type", AudioNotificationHelper.AUDIO_KEEP_LIVE_NOTIFICATION);
        // The extras are added after "open_type", so an "open_type" key inside notificationData
        // overrides AUDIO_KEEP_LIVE_NOTIFICATION.
        intent.putExtras(notificationData);
        // requestCode tells apart the activity PendingIntents of different callers; the same
        // requestCode with FLAG_UPDATE_CURRENT overwrites the earlier extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteView;

        // Both branches inflate the same layout and differ only in drawable sets; the caller
        // decides darkMode, for example from isDarkMode().
        if (darkMode) {
            remoteView = getDark(enableNext, enablePrevious, playing);
        } else {
            remoteView = getLight(enableNext, enablePrevious, playing);
        }


        // With a null cover the layout keeps its own image, and largeIcon below is also set to
        // null.
        if (cover != null) {
            remoteView.setImageViewBitmap(R.id.audio_notification_cover, cover);
        }

        remoteView.setTextViewText(R.id.title, title);


        // Click intents are attached even when enableNext or enablePrevious is false; those flags
        // only swap in the "forbidden" drawables.
        remoteView.setOnClickPendingIntent(R.id.playState, buildActionPendingIntent(ACTION_PLAY_STATE, notificationData));
        remoteView.setOnClickPendingIntent(R.id.next, buildActionPendingIntent(ACTION_NEXT, notificationData));
        remoteView.setOnClickPendingIntent(R.id.previous, buildActionPendingIntent(ACTION_PREV, notificationData));

        // Title and text are passed as empty strings because the visible title comes from the
        // custom view set above.
        NotificationConfig notificationConfig = new NotificationConfig("", "");
        notificationConfig.autoCancel = false;

        notificationConfig.smallIcon = R.drawable.audio_qk_notification_small_icon;
        notificationConfig.channelId = "AUDIO_NOTIFICATION";
        notificationConfig.contentIntent = pendingIntent;
        notificationConfig.customView = remoteView;
        notificationConfig.priority = 2;
        notificationConfig.largeIcon = cover;
        NotificationBuilder2 builder2 = new NotificationBuilder2(notificationConfig);
        Notification notification = builder2.build(context);
        return notification;
    }

    /**
     * Picks the pause drawable while playing and the play drawable otherwise; this is the
     * dark-theme twin of getLight.
     */
    private static RemoteViews getDark(boolean enableNext, boolean enablePrevious, boolean playing) {
        RemoteViews remoteView = new RemoteViews(AppContextHolder.getPackageName(), R.layout.audio_keeplive_notification);

        remoteView.setImageViewResource(R.id.playState, playing ? R.drawable.audio_notify_pause_dark : R.drawable.audio_notify_play_dark);
        remoteView.setImageViewResource(R.id.previous, enablePrevious ? R.drawable.audio_notify_pre_dark : R.drawable.audio_notify_pre_forbidden_dark);
        remoteView.setImageViewResource(R.id.next, enableNext ? R.drawable.audio_notify_next_dark : R.drawable.audio_notify_next_forbidden_dark);

        // The header is only ever made VISIBLE here; when the check is false the layout's default
        // visibility stays.
        if (SystemUtil.shouldShowNotificationHeader()) {
            remoteView.setViewVisibility(R.id.notification_header, View.VISIBLE);
        }
        return remoteView;
    }

    /**
     * Biz type 100 gets the standard cover. Any other value, including the initial -1, gets the
     * TTS cover when the player type is 2 and the standard cover otherwise.
     */
    private static int getDefaultCoverResId(int bizType) {
        if (bizType == 100) {
            return R.drawable.audio_notify_default_cover;
        }
        return AudioManager.getInstance().getPlayerType() == 2 ? R.drawable.audio_notify_default_cover_tts : R.drawable.audio_notify_default_cover;
    }

    /**
     * Same layout and logic as getDark, with the light drawable set.
     */
    private static RemoteViews getLight(boolean enableNext, boolean enablePrevious, boolean playing) {
        RemoteViews remoteView = new RemoteViews(AppContextHolder.getPackageName(), R.layout.audio_keeplive_notification);

        remoteView.setImageViewResource(R.id.playState, playing ? R.drawable.audio_notify_pause_light : R.drawable.audio_notify_play_light);
        remoteView.setImageViewResource(R.id.previous, enablePrevious ? R.drawable.audio_notify_pre_light : R.drawable.audio_notify_pre_forbidden_light);
        remoteView.setImageViewResource(R.id.next, enableNext ? R.drawable.audio_notify_next_light : R.drawable.audio_notify_next_forbidden_light);

        if (SystemUtil.shouldShowNotificationHeader()) {
            remoteView.setViewVisibility(R.id.notification_header, View.VISIBLE);
        }
        return remoteView;
    }

    /**
     * Masks uiMode down to its night bits. For example uiMode 0x21 & UI_MODE_NIGHT_MASK 0x30 gives
     * 0x20, which equals UI_MODE_NIGHT_YES, so the method returns true.
     */
    public static boolean isDarkMode() {
        int currentNightMode = AppContextHolder.getContext().getResources().getConfiguration().uiMode;

        return (currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Uses the biz type recorded by the latest checkStartKeepAlive call.
     */
    public static Bitmap defaultCover() {
        return defaultCover(sCurrentBizType);
    }

    public static Bitmap defaultCover(int bizType) {
        int resId = getDefaultCoverResId(bizType);
        // Decodes again only when the cache is empty or the wanted drawable differs. Example: two
        // calls that both resolve to the standard cover decode once; a later call that resolves to
        // the TTS cover decodes and replaces the cached bitmap.
        if (sDefaultCoverBitmap == null || sDefaultCoverResId != resId) {
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), resId);
            RoundedBitmapDrawable2 roundedBitmapDrawable2 = bitmap != null ? new RoundedBitmapDrawable2(bitmap) : null;
            if (roundedBitmapDrawable2 == null) {
                Log.e(TAG, "drawable is null");
            }
            float radius = DimenUtils.dpToPx(ResourceUtil.sThemeType == 1 ? 6 : 6);
            roundedBitmapDrawable2.setCornerRadii(radius, radius, radius, radius);
            // The rounded drawable is flattened to a Bitmap because RemoteViews and largeIcon take
            // bitmaps, not drawables.
            sDefaultCoverBitmap = RoundedBitmapDrawable2.toBitmap(roundedBitmapDrawable2);
            sDefaultCoverResId = resId;
        }
        return sDefaultCoverBitmap;
    }

    public static void cancelNotification() {
        try {
            // Clearing the cover cache first means the next defaultCover call decodes again, even
            // if cancelling throws.
            sDefaultCoverBitmap = null;
            sDefaultCoverResId = 0;
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels whatever notification this app posted under id 63000 in the default tag.
            notificationManager.cancel(63000);
        } catch (Exception e) {
            AssistantLogger.logException(e);
        }
    }

    /**
     * 启动 AudioPlayerService 检查保活状态，用于 Audio 保活
     */
    public static void checkStartKeepAlive(String source, Bundle bundle) {
        // When the remote switch "cms_audio_enable_keep_alive" is off (it defaults to on), nothing
        // is recorded or started.
        if (!CmsConfig.getBoolean("cms_audio_enable_keep_alive", true)) return;
        // The bundle must not be null. A missing "biz_type" key reads as 0. The value is stored
        // before the service start, so defaultCover() calls made afterwards use it.
        sCurrentBizType = bundle.getInt("biz_type");
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction(ACTION_CHECK_ALIVE);
        intent.putExtras(bundle);
        startAudioPlayerService(context, intent);
    }

    /**
     * 通知 AudioPlayerService 停止保活
     */
    public static void stopKeepAlive() {
        // Same remote switch as checkStartKeepAlive, so when it is off no stop command is sent
        // either.
        if (!CmsConfig.getBoolean("cms_audio_enable_keep_alive", true)) return;
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(ACTION_STOP_KEEP_ALIVE);
            startAudioPlayerService(context, intent);
        } catch (Throwable throwable) {

        }
    }

    public static int getCurrentBizType() {
        return sCurrentBizType;
    }
}
