package com.alrivik.feature.webwindow.nezha.service.quickappblock;

import java.util.List;

/**
 * The config that keeps web pages from opening quick apps: when on, pages of the listed hosts may
 * not jump into a quick app, unless the host is also allowed.
 */
public class QuickAppBlockData {
    /** Whether blocking is on. */
    public boolean enable;
    /** Hosts whose pages may not open quick apps; a host matches its subdomains too. */
    public List<String> blockHosts;
    /** Hosts that stay allowed even when they match a blocked host. */
    public List<String> allowHosts;

    /** Whether a page of host may not open a quick app. */
    public boolean isBlocked(String host) {
        if (!enable || host == null) {
            return false;
        }
        if (matches(allowHosts, host)) {
            return false;
        }
        return matches(blockHosts, host);
    }

    private static boolean matches(List<String> hosts, String host) {
        if (hosts == null) {
            return false;
        }
        for (String h : hosts) {
            if (h != null && !h.isEmpty() && (host.equals(h) || host.endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
