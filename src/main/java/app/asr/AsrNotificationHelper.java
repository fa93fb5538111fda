/*
 * Manages the persistent notification and the foreground service that keep a recording alive in
 * the background. buildNotification assembles a custom layout: tapping its body reopens
 * MainActivity, and its play-state button sends an intent to ASRNoteForegroundService. Start,
 * play-state and stop calls drive that service with action intents. The
 * cms_asr_note_enable_keep_alive switch, on by default, gates start and play-state but not stop. A
 * default cover bitmap is cached in a static field, and cancelNotification drops it.
 */
package app.asr;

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
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.MainActivity;
import com.alrivik.feature.asr.ASRNoteForegroundService;
import com.ucweb.common.util.SystemUtil;

import java.util.Objects;

import cms.CmsConfig;
import appcontext.AppContextHolder;
import uu2.NotificationConfig;
import vu2.NotificationBuilder2;

/**
 * Note模块：后台录音通知栏常驻helper
 * <ul>
 *   <li>{@link #buildNotification}</li>
 *   <li>{@link #cancelNotification}</li>
 *   <li>{@link #startKeepAliveService}</li>
 *   <li>{@link #getDefaultCover}</li>
 *   <li>{@link #isNightMode}</li>
 *   <li>{@link #stopKeepAliveService}</li>
 * </ul>
 */
public class AsrNotificationHelper {
    /**
     * Filled lazily by getDefaultCover and reset to null by cancelNotification, so the next call
     * after a cancel decodes the resource again.
     */
    private static Bitmap defaultCover;
    /**
     * The data extras are copied onto both the content intent and the button intent. With null
     * data, neither intent carries extras beyond open_type.
     */
    public static Notification buildNotification(int notificationId, String title, Bitmap cover, boolean isNightMode, boolean isRecording, Bundle data) {
        Objects.toString(data);
        Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("open_type", "asr_record_keep_live_notification");
        if (data != null) {
            intent.putExtras(data);
        }
        // The request code is notificationId, so different ids get separate PendingIntents.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(AppContextHolder.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentViews;
        // Both branches inflate the same layout and differ only in dark or light icons. The pause
        // icon shows while recording and the resume icon otherwise.
        if (isNightMode) {
            contentViews = new RemoteViews(AppContextHolder.getPackageName(), R.layout.asr_record_keeplive_notification);
            contentViews.setImageViewResource(R.id.playState, isRecording ? R.drawable.record_notify_pause_dark : R.drawable.record_notify_resume_dark);
            if (SystemUtil.isNotificationHeaderSupported()) {
                contentViews.setViewVisibility(R.id.notification_header, View.VISIBLE);
            }
        } else {
            contentViews = new RemoteViews(AppContextHolder.getPackageName(), R.layout.asr_record_keeplive_notification);
            contentViews.setImageViewResource(R.id.playState, isRecording ? R.drawable.record_notify_pause_light : R.drawable.record_notify_resume_light);
            if (SystemUtil.isNotificationHeaderSupported()) {
                contentViews.setViewVisibility(R.id.notification_header, View.VISIBLE);
            }
        }
        // A null cover leaves the layout's own image in place, and largeIcon below is set to cover
        // even when it is null.
        if (cover != null) {
            contentViews.setImageViewBitmap(R.id.audio_notification_cover, cover);
        }
        contentViews.setTextViewText(R.id.title, title);
        // 点击录音状态按钮时交给前台服务处理
        Intent stateIntent = new Intent("com.alrivik.asr.notify.record_state");
        stateIntent.setComponent(new ComponentName(AppContextHolder.getContext(), ASRNoteForegroundService.class));
        if (data != null) {
            stateIntent.putExtras(data);
        }
        // The request code is fixed at 0 and extras do not distinguish PendingIntents, so every
        // build shares one button intent. FLAG_UPDATE_CURRENT makes the latest build's extras win.
        PendingIntent stateClickIntent = PendingIntent.getService(AppContextHolder.getContext(), 0, stateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.playState, stateClickIntent);
        NotificationConfig config = new NotificationConfig("", "");
        // The notification is non-clearable, so a user swipe does not remove it. It is only built
        // and returned here.
        config.clearable = false;
        config.channelId = "RECORD_NOTIFICATION";
        config.smallIconRes = R.drawable.audio_qk_notification_small_icon;
        config.contentIntent = contentIntent;
        config.customContentView = contentViews;
        config.priority = 2;
        config.largeIcon = cover;
        return new NotificationBuilder2(config).build(AppContextHolder.getContext());
    }

    /**
     * Cancels by the fixed id 63100 only, so a notification posted under any other id stays.
     * Exceptions are logged, not thrown.
     */
    public static void cancelNotification() {
        try {
            defaultCover = null;
            ((NotificationManager) AppContextHolder.getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE))
                    .cancel(63100);
        } catch (Exception e) {
            AssistantLogger.logException(e);
        }
    }

    /**
     * Any failure is caught as Throwable and only logged, including when the platform refuses a
     * foreground start. Recording then goes on without the service.
     */
    public static void startKeepAliveService(Bundle data) {
        if (!CmsConfig.getBoolean("cms_asr_note_enable_keep_alive", true)) {
            return;
        }
        try {
            Intent serviceIntent = new Intent(AppContextHolder.getContext(),
                    ASRNoteForegroundService.class);
            serviceIntent.setAction("ACTION_CHECK_ALIVE");
            serviceIntent.putExtras(data);
            // On Android 8 and later, a service started this way must call startForeground soon
            // after starting, or the system stops the app.
            ContextCompat.startForegroundService(AppContextHolder.getContext(), serviceIntent);
            ULog.i("AudioNotificationHelper", "[keepalive] start_fg_service_ok");
        } catch (Throwable e) {
            ULog.e("AudioNotificationHelper", "[keepalive] start_fg_service_fail "
                    + "(recording loses keep-alive protection)", e);
        }
    }

    /**
     * Decoded on the first call and reused until cancelNotification clears the cache.
     */
    public static Bitmap getDefaultCover() {
        if (defaultCover == null) {
            defaultCover = BitmapFactory.decodeResource(AppContextHolder.getResources(),
                    R.drawable.record_notify_default);
        }
        return defaultCover;
    }

    public static boolean isNightMode() {
        Configuration configuration = AppContextHolder.getContext().getResources().getConfiguration();
        // Only the night bits of uiMode are kept. UNDEFINED and NO both give false.
        int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Unlike startKeepAliveService, the stop call runs even with the switch off, so a service
     * started earlier still stops; a warning is logged in that case.
     */
    public static void stopKeepAliveService() {
        if (!CmsConfig.getBoolean("cms_asr_note_enable_keep_alive", true)) {
            ULog.w("AudioNotificationHelper", "[keepalive] stop_with_cms_disabled");
        }
        try {
            Intent stopIntent = new Intent(AppContextHolder.getContext(),
                    ASRNoteForegroundService.class);
            // stopService on a service that is not running returns false without throwing, so
            // repeated stop calls do no harm.
            AppContextHolder.getContext().stopService(stopIntent);
            ULog.i("AudioNotificationHelper", "[keepalive] stop_fg_service_ok");
        } catch (Throwable e) {
            ULog.e("AudioNotificationHelper", "[keepalive] stop_fg_service_fail", e);
        }
    }

    /**
     * Sends the new record state to the keep-alive service, which redraws its notification. Does
     * nothing when the cms_asr_note_enable_keep_alive switch is off.
     */
    public static void notifyPlayState(Bundle data) {
        if (!CmsConfig.getBoolean("cms_asr_note_enable_keep_alive", true)) {
            return;
        }
        try {
            Intent serviceIntent = new Intent(AppContextHolder.getContext(),
                    ASRNoteForegroundService.class);
            serviceIntent.setAction("ACTION_PLAY_STATE");
            if (data != null) {
                serviceIntent.putExtras(data);
            }
            // Uses startForegroundService as start does, so the service gets a fresh start command
            // carrying ACTION_PLAY_STATE. With null data, only the action is sent.
            ContextCompat.startForegroundService(AppContextHolder.getContext(), serviceIntent);
        } catch (Throwable e) {
            ULog.e("AudioNotificationHelper", "[keepalive] notify_play_state_fail", e);
        }
    }

    /**
     * Recording has ended: the keep-alive service stops and its notification goes away.
     */
    public static void notifyRecordStop() {
        // The service stop runs even with the switch off. The cover cache is cleared and
        // notification 63100 is cancelled afterwards.
        stopKeepAliveService();
        cancelNotification();
    }
}
