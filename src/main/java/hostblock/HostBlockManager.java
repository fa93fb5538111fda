package hostblock;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The hosts whose web videos get no pre-cloud handling (the "host_b" reason of the player's
 * function switches). The tree names no remote key for the list, so the list stays empty and no
 * host is blocked.
 */
public final class HostBlockManager {
    private static final HostBlockManager INSTANCE = new HostBlockManager();

    private final Set<String> blockedHosts = new CopyOnWriteArraySet<>();

    private HostBlockManager() {
    }

    public static HostBlockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the page's host is blocked: the url (or bare host) matches a blocked host or is a
     * subdomain of one.
     */
    public boolean isHostBlocked(String urlOrHost) {
        if (TextUtils.isEmpty(urlOrHost) || blockedHosts.isEmpty()) {
            return false;
        }
        String host = urlOrHost.contains("://") ? URLUtil.getHost(urlOrHost) : urlOrHost;
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String blocked : blockedHosts) {
            if (host.equals(blocked) || host.endsWith("." + blocked)) {
                return true;
            }
        }
        return false;
    }
}
