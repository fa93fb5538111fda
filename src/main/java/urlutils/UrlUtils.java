package urlutils;

import java.util.Collection;
import java.util.Locale;

/** Host matching against lists of hosts. */
public final class UrlUtils {

    /** Flags kept for the callers' stat code; read as they stand. */
    public static int flags;

    private UrlUtils() {
    }

    /** Whether the host is one of the hosts, or lies under one of them (case ignored). */
    public static boolean containsHost(String host, Collection<String> hosts) {
        if (host == null || host.isEmpty() || hosts == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        for (String entry : hosts) {
            if (entry == null || entry.isEmpty()) {
                continue;
            }
            String e = entry.toLowerCase(Locale.ROOT);
            if (h.equals(e) || h.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }
}
