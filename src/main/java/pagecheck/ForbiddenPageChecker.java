package pagecheck;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;

/**
 * Tells whether video caching is forbidden on a page, by the page's host: a host on the list, or a
 * subdomain of one, is forbidden.
 * <p>
 * The tree names no remote resource for this list, so it stays empty (nothing is forbidden here);
 * the page's own meta block is checked separately by the caller.
 */
public class ForbiddenPageChecker {

    private static final class InstanceHolder {
        private static final ForbiddenPageChecker INSTANCE = new ForbiddenPageChecker();
    }

    private final Set<String> forbiddenHosts = Collections.emptySet();

    public static ForbiddenPageChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** A null or empty URL, or one without a host, is never forbidden. */
    public boolean isForbidden(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || forbiddenHosts.isEmpty()) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String forbidden : forbiddenHosts) {
            if (host.equals(forbidden) || host.endsWith("." + forbidden)) {
                return true;
            }
        }
        return false;
    }
}
