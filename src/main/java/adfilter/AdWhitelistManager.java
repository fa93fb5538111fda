package adfilter;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Hosts on which no ad-block script is injected. A host matches itself and its sub-domains.
 * The tree names no remote source for the list, so it holds only what is added locally and starts
 * empty.
 */
public final class AdWhitelistManager {

    private static final AdWhitelistManager INSTANCE = new AdWhitelistManager();

    private final Set<String> mHosts = new HashSet<>();

    private AdWhitelistManager() {
    }

    public static AdWhitelistManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isWhitelisted(String url) {
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host) || mHosts.isEmpty()) {
            return false;
        }
        for (String white : mHosts) {
            if (host.equals(white) || host.endsWith("." + white)) {
                return true;
            }
        }
        return false;
    }
}
