package speedup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.video.player.PlayerCallBackData;

import appconfig.AppConfig;

/**
 * The online video speed-up ("在线加速") switches: whether the feature is offered (toolbox entry,
 * player accelerate button), whether the free-limit tag is shown, and the source that the speed-up
 * stats report. The tree names no remote key for these switches, so they are held locally and stay
 * at their default (off) until set; {@link #clear()} forgets the per-user state on logout.
 */
public final class SpeedupConfig {

    public static final SpeedupConfig INSTANCE = new SpeedupConfig();
    /** The same instance, under the name the video controller and the toolbox read it by. */
    public static final SpeedupConfig SpeedupConfigHolder = INSTANCE;

    private static final String KEY_ENABLED = "video_speedup_enabled";
    private static final String KEY_FREE_LIMIT_TAG = "video_speedup_free_limit_tag";
    private static final String KEY_SOURCE = "video_speedup_source";

    private SpeedupConfig() {
    }

    public boolean isEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        AppConfig.getInstance().putBoolean(KEY_ENABLED, enabled);
    }

    public boolean isFreeLimitTagEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_FREE_LIMIT_TAG, false);
    }

    /** The source the speed-up stats are reported with; empty until one is set. */
    public String getSource() {
        return AppConfig.getInstance().getString(KEY_SOURCE, "");
    }

    public void setSource(String source) {
        AppConfig.getInstance().putString(KEY_SOURCE, source == null ? "" : source);
    }

    /**
     * Only an online video can be sped up: the feature must be on, the player must have a play url,
     * and the video must be neither a cloud-drive video nor one played from the local cache.
     */
    public boolean canAccelerate(PlayerCallBackData data) {
        if (data == null || !isEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(data.getPlayUrl())) {
            return false;
        }
        return !data.isCloudDriveVideo() && !data.isCacheVideo();
    }

    /** The speed-up offer after the cloud-drive dialog closes is shown only for a video that can be sped up. */
    public boolean canShowCloudDialog(PlayerCallBackData data) {
        return canAccelerate(data);
    }

    /**
     * Offers the speed-up; the listener runs when the user accepts. from tells which step showed it
     * ("close": the cloud-drive dialog was closed).
     */
    public void showCloudDialog(String from, Context context, View.OnClickListener listener, PlayerCallBackData data) {
        if (context == null || !canShowCloudDialog(data)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("看视频加速")
                .setPositiveButton("一键加速", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Forgets the per-user state (the user logged out); the switches go back to off. */
    public void clear() {
        AppConfig.getInstance().putBoolean(KEY_FREE_LIMIT_TAG, false);
        AppConfig.getInstance().putString(KEY_SOURCE, "");
    }
}
