/*
 * Builds and tears down the resident live-chat notification and its foreground service, all
 * through static methods. buildKeepAliveNotification creates a low-importance notification on a
 * custom layout, themed by the darkMode flag that isDarkMode can supply. Tapping it opens
 * MainActivity with an open_type extra plus the caller's bundle. The default cover bitmap is
 * decoded once and dropped again by cancelNotification. Starting and stopping the foreground
 * service both need the caller's enable flag and a config switch that is read once and cached for
 * the life of the process; handleNotificationClick stops the service when no chat client is busy.
 */
package livechat.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.MainActivity;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.feature.livechat.base.LiveChatForegroundService;
import com.ucweb.common.util.SystemUtil;
import app.notification2.NotificationItem;
import app.notification3.SilentNotificationBuilder;

/**
 * 保活常驻通知工具
 */
public class LiveChatNoticeHelper {
    /**
     * Lazily decoded by getDefaultCoverBitmap and reset to null by cancelNotification, so the next
     * request after a cancel decodes it again.
     */
    private static Bitmap defaultCover;

    /**
     * Null means the config switch has not been read yet; after the first isKeepAliveEnabled call
     * it holds the result and is never cleared.
     */
    @Nullable
    private static Boolean keepAliveEnabled;

    /**
     * 构建保活通知
     * @param chatSessionId 会话id
     * @param title 标题
     * @param darkMode 暗黑模式
     * @param isRecording true 为录制中状态，false 为暂停录制状态
     * @return Notification
     */
    public static Notification buildKeepAliveNotification(int requestCode, String chatSessionId, String title, @Nullable Bitmap icon, boolean darkMode, boolean isRecording, @Nullable Bundle bundle) {
        ULog.i("LiveChatNoticeHelper", "buildNotification() called with: chatSessionId = [" + chatSessionId + "], title = [" + title + "], darkMode = [" + darkMode + "], recording = [" + isRecording + "], bundle = [" + bundle + "]");

        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("open_type", "live_chat_keep_live_notification");
        // Caller extras are added after open_type, so a bundle key named open_type replaces that
        // value.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        int flagUpdateCurrent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT makes a PendingIntent with the same requestCode and target
        // take the new extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagUpdateCurrent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flagUpdateCurrent = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, flagUpdateCurrent);

        RemoteViews view;
        // Both builders inflate the same layout and differ only in the light or dark play-state
        // drawable chosen from isRecording.
        if (darkMode) {
            view = buildDarkXmlBig(isRecording);
        } else {
            view = buildLightXmlBig(isRecording);
        }

        // With a null icon the cover view keeps the image the layout defines; the same icon is
        // also stored on the item below.
        if (icon != null) {
            view.setImageViewBitmap(R.id.audio_notification_cover, icon);
        }
        view.setTextViewText(R.id.title, title);
        view.setViewVisibility(R.id.playState, View.GONE);

        NotificationItem notice = new NotificationItem("", "");
        notice.showLights = false;
        notice.key = "LIVE_CHAT";
        notice.contentIntent = contentIntent;
        notice.contentView = view;
        notice.priority = R.drawable.audio_qk_notification_small_icon;
        // Low importance lets the notification appear without sound.
        notice.importance = NotificationManager.IMPORTANCE_LOW;
        notice.icon = icon;

        return new SilentNotificationBuilder(notice).build(context);
    }

    @SuppressLint("RemoteViewLayout")
    private static RemoteViews buildLightXmlBig(boolean isRecording) {
        RemoteViews view = new RemoteViews(AppContextHolder.getPackageName(), R.layout.asr_record_keeplive_notification);
        view.setImageViewResource(R.id.playState, isRecording ? R.drawable.record_notify_pause_light : R.drawable.record_notify_resume_light);
        view.setViewVisibility(R.id.playState, View.GONE);
        // The header is made visible only when SystemUtil.needNotificationHeader returns true;
        // otherwise it keeps the layout's own visibility.
        if (!SystemUtil.needNotificationHeader()) {
            return view;
        }
        view.setViewVisibility(R.id.notification_header, View.VISIBLE);
        return view;
    }

    @SuppressLint("RemoteViewLayout")
    private static RemoteViews buildDarkXmlBig(boolean isRecording) {
        RemoteViews view = new RemoteViews(AppContextHolder.getPackageName(), R.layout.asr_record_keeplive_notification);
        view.setImageViewResource(R.id.playState, isRecording ? R.drawable.record_notify_pause_dark : R.drawable.record_notify_resume_dark);
        view.setViewVisibility(R.id.playState, View.GONE);
        if (!SystemUtil.needNotificationHeader()) {
            return view;
        }
        view.setViewVisibility(R.id.notification_header, View.VISIBLE);

        return view;
    }

    /**
     * 通知暗黑模式判断
     * @return 暗黑模式
     */
    public static boolean isDarkMode() {
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES gives true, so an undefined
        // night mode counts as light.
        return (AppContextHolder.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * @return 默认封面
     */
    public static Bitmap getDefaultCoverBitmap() {
        if (defaultCover == null) {
            defaultCover = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.record_notify_default);
        }
        return defaultCover;
    }

    /**
     * 关闭常驻通知
     */
    public static void cancelNotification() {
        try {
            ULog.i("LiveChatNoticeHelper", "cancelNotification");
            defaultCover = null;
            NotificationManager manager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes this app's notification with id 64000; any exception, including one from a
            // null manager, goes to CrashLogger.handleException instead of the caller.
            manager.cancel(64000);
        } catch (Exception e) {
            CrashLogger.handleException(e);
        }
    }

    /**
     * 启动 keep alive 前台
     * @param bundle 需要通过 startService 传过去的参数
     */
    public static void startKeepAliveService(Bundle bundle, boolean enable) {
        // Does nothing unless both the cached config switch and the caller's enable flag are true;
        // the service receives the ACTION_CHECK_ALIVE action along with the bundle's extras.
        if (isKeepAliveEnabled() && enable) {
            try {
                Intent intent = new Intent(AppContextHolder.getContext(), LiveChatForegroundService.class);
                intent.setAction("ACTION_CHECK_ALIVE");
                intent.putExtras(bundle);
                // A service started this way must call startForeground soon after; any Throwable
                // from starting it is only logged.
                ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
            } catch (Throwable e) {
                Log.e("LiveChatNoticeHelper", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 停止 keep alive 前台服务
     */
    public static void stopKeepAliveService(boolean enable) {
        if (isKeepAliveEnabled() && enable) {
            try {
                Context context = AppContextHolder.getContext();
                Intent intent = new Intent(context, LiveChatForegroundService.class);
                context.stopService(intent);
            } catch (Throwable e) {
                Log.e("LiveChatNoticeHelper", Log.getStackTraceString(e));
            }
        }
    }

    public static void handleNotificationClick(Intent intent) {
        ULog.i("LiveChatNoticeHelper", "handleNotificationClick called with: intent = [" + intent + "]");
        // The intent is only logged. When no client is busy the service is stopped with enable set
        // to true, so only the config switch can block the stop.
        if (!AiLiveChatManager.getInstance().hasBusyClient()) {
            ULog.i("LiveChatNoticeHelper", "handleNotificationClick hasActiveChatClient: stopSelf");
            stopKeepAliveService(true);
        }
    }

    private static boolean isKeepAliveEnabled() {
        // Reads cms_live_chat_enable_keep_alive with a default of true on first use; later config
        // changes are not seen until the process starts again.
        if (keepAliveEnabled == null) {
            keepAliveEnabled = CmsConfig.getBoolean("cms_live_chat_enable_keep_alive", true);
        }
        return keepAliveEnabled;
    }
}
