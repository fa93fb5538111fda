package com.alrivik.feature.video.bgplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alrivik.feature.video.VideoPresenterApi;
import com.bririlin.browser.R;

import java.lang.ref.WeakReference;

import app.notification2.NotificationChannels;
import appcontext.ContextManager;

/**
 * Keeps one web video playing while the app is in the background. The shell presenter registers
 * its player with {@link #setPlayer} and calls {@link #startBackgroundPlay} when the app leaves
 * the foreground; a notification then shows the title until playback stops or the app returns.
 * Tapping the notification brings the app back (the activity sends
 * MSG_VIDEO_BG_PLAY_NOTIFICATION_CLICK, which ends in {@link #onNotificationClick}).
 */
public final class VideoBgPlayManager {

    private static final String TAG = "VideoBgPlayManager";

    /** Same channel as audio playback, so the user controls both with one switch. */
    private static final String CHANNEL_ID = "AUDIO_NOTIFICATION";
    private static final int NOTIFICATION_ID = 0x7b9a;

    /** Extra that the launch intent carries so the activity can tell a tap on this notification. */
    public static final String EXTRA_FROM_NOTIFICATION = "video_bg_play_notification";

    private static final class Holder {
        static final VideoBgPlayManager INSTANCE = new VideoBgPlayManager();
    }

    /** Weak, so a closed page's player is not kept alive by the manager. */
    private WeakReference<VideoPresenterApi> playerRef = new WeakReference<>(null);
    private boolean backgroundPlaying;
    private boolean notificationShown;

    private VideoBgPlayManager() {
    }

    public static VideoBgPlayManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The player that plays in the background from now on; null clears it. */
    public void setPlayer(VideoPresenterApi player) {
        playerRef = new WeakReference<>(player);
    }

    public VideoPresenterApi getPlayer() {
        return playerRef.get();
    }

    public boolean isBackgroundPlaying() {
        return backgroundPlaying;
    }

    /**
     * True when the registered player is playing the page sourceUrl, so leaving the foreground
     * should not pause it. An empty sourceUrl never plays in the background.
     */
    public boolean shouldBgPlay(String sourceUrl) {
        VideoPresenterApi player = playerRef.get();
        if (player == null || TextUtils.isEmpty(sourceUrl)) {
            return false;
        }
        if (!TextUtils.equals(sourceUrl, player.getSourceUrl())) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the notification for the registered player; without one it does nothing. */
    public void startBackgroundPlay() {
        VideoPresenterApi player = playerRef.get();
        if (player == null) {
            Log.i(TAG, "startBackgroundPlay: no player");
            return;
        }
        backgroundPlaying = true;
        showNotification(player.getTitle());
    }

    /** The app is back in the foreground: the player goes on, the notification goes away. */
    public void exitBackgroundPlay() {
        backgroundPlaying = false;
        cancelNotification();
    }

    /** Playback ended or was stopped: the notification goes away, the player stays registered. */
    public void stopBackgroundPlay() {
        backgroundPlaying = false;
        cancelNotification();
    }

    /** Forgets the player as well, e.g. when its page is destroyed. */
    public void reset() {
        stopBackgroundPlay();
        playerRef = new WeakReference<>(null);
    }

    /**
     * A tap on the notification: the app is coming back, so background play ends here. The
     * player is left as it is; it keeps playing if it was.
     */
    public void onNotificationClick() {
        Log.i(TAG, "onNotificationClick, playing in background: " + backgroundPlaying);
        exitBackgroundPlay();
    }

    private void showNotification(String title) {
        Context context = ContextManager.getApplicationContext();
        if (context == null) {
            return;
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.audio_qk_notification_small_icon)
                    .setContentTitle(TextUtils.isEmpty(title)
                            ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setCategory(NotificationCompat.CATEGORY_TRANSPORT);
            PendingIntent contentIntent = buildContentIntent(context);
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            NotificationChannels.applyChannel(context, builder, CHANNEL_ID);
            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
                notificationShown = true;
            }
        } catch (Exception e) {
            // Posting can fail, e.g. without the notification permission; playback goes on.
            Log.w(TAG, "showNotification failed", e);
        }
    }

    private static PendingIntent buildContentIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
    }

    private void cancelNotification() {
        if (!notificationShown) {
            return;
        }
        notificationShown = false;
        Context context = ContextManager.getApplicationContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
