package videoutils;

import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaPlayer;

/**
 * Player feature switches read from the player's global options ("1" means on); the same check as
 * util.UrlUtils.isFeatureEnabled, without that class's dependencies.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean isGlobalOptionEnabled(String key) {
        return TextUtils.equals("1", MediaPlayer.getGlobalOption(key));
    }
}
