/*
 * Builds and registers Android notification channels on API 26 and later, then points a
 * notification builder at them. applyChannel checks a cache keyed by channel id under the class
 * lock. On a miss it asks createChannel for a channel, registers it with the system
 * NotificationManager and caches it, so each id is registered once per process. createChannel
 * gives the known ids a fixed name and description and gives any other id a generic pair. Below
 * API 26 nothing happens, and the builder's channel id is not set either.
 */
package app.notification2;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.compat.ChannelFactory;

import java.util.HashMap;
import java.util.Map;

public class NotificationChannels {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Holds channels that are already registered, keyed by id; guarded by the class lock in
     * applyChannel and never cleared.
     */
    private static final Map<String, NotificationChannel> channelCache = new HashMap();

    /**
     * NotificationChannel exists only from API 26, so callers must check the version first, as
     * applyChannel does.
     */
    @TargetApi(26)
    private static NotificationChannel createChannel(String channelId) {
        // A null or empty id throws here, and the exception leaves applyChannel before anything is
        // registered or cached.
        if (TextUtils.isEmpty(channelId)) {
            throw new RuntimeException("Channel Id could not be empty!");
        }
        NotificationChannel notificationChannel;
        // String switch compares with equals; the check above keeps a null id from reaching it.
        switch (channelId) {
            case "RECORD_NOTIFICATION":
                notificationChannel = ChannelFactory.newChannel(channelId, "星云听记", 2);
                notificationChannel.setDescription("录音过程中，在状态栏提供暂停/恢复的快捷按钮，建议启用");
                // Only the recording and audio playback channels enable lights.
                notificationChannel.enableLights(true);
                break;
            case "SCANK_ASSET":
                notificationChannel = ChannelFactory.newChannel(channelId, "扫描王", 2);
                notificationChannel.setDescription("扫描王通知");
                break;
            case "MULTI_SCREEN":
                notificationChannel = ChannelFactory.newChannel(channelId, "投屏", 2);
                notificationChannel.setDescription("投屏通知");
                break;
            case "LIVE_CHAT":
                notificationChannel = ChannelFactory.newChannel(channelId, "星云语音", 2);
                notificationChannel.setDescription("星云语音通知");
                break;
            case "SEARCH_SGS":
                notificationChannel = ChannelFactory.newChannel(channelId, "星云搜索", 2);
                notificationChannel.setDescription("星云深度搜索通知");
                break;
            case "AUDIO_NOTIFICATION":
                notificationChannel = ChannelFactory.newChannel(channelId, "音频播放", 2);
                notificationChannel.setDescription("音频播放时，在状态栏提供播放控制的快捷按钮，建议启用");
                notificationChannel.enableLights(true);
                break;
            case "CLOUD_DRIVE":
                notificationChannel = ChannelFactory.newChannel(channelId, "网盘", 2);
                notificationChannel.setDescription("网盘通知");
                break;
            // Any unlisted id, such as a misspelled one, still gets a channel under that exact id,
            // with the generic name.
            default:
                notificationChannel = ChannelFactory.newChannel(channelId, "星云", 2);
                notificationChannel.setDescription("星云通知");
                break;
        }
        return notificationChannel;
    }

    // Registers each channel with the system only once, then caches it
    public static void applyChannel(@NonNull Context context, @NonNull NotificationCompat.Builder builder, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            synchronized (NotificationChannels.class) {
                Map<String, NotificationChannel> map = channelCache;
                // Check, create, register and put all run under one lock, so two threads cannot
                // register the same id twice.
                if (!((HashMap) map).containsKey(channelId)) {
                    NotificationChannel createChannel = createChannel(channelId);
                    ((NotificationManager) context.getSystemService("notification")).createNotificationChannel(createChannel);
                    ((HashMap) map).put(channelId, createChannel);
                }
            }
            // Runs on every call on API 26 and later, whether the cache hit or missed.
            builder.setChannelId(channelId);
        }
    }
}
