package videoutils;

import android.net.Uri;
import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaPlayer;

import java.net.InetAddress;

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

    /** Whether the URL's host is a numeric address of the local network (site-local or loopback). */
    public static boolean isLanAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || !host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isSiteLocalAddress() || address.isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
