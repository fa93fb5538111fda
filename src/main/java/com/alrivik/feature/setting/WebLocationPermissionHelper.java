package com.alrivik.feature.setting;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web pages (origins) that asked for the location, as the webview's geolocation permission
 * store keeps them. The list is read asynchronously; the last one read is kept for the setting
 * pages.
 */
public final class WebLocationPermissionHelper {

    private static volatile List<WebPermissionItem> sWebItems = Collections.emptyList();

    private WebLocationPermissionHelper() {
    }

    /**
     * Reads the stored origins and whether each is allowed, keeps them, and then hands them to
     * {@code callback}.
     */
    public static void addCallback(final ValueCallback<List<WebPermissionItem>> callback) {
        final GeolocationPermissions permissions = GeolocationPermissions.getInstance();
        permissions.getOrigins(new ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> origins) {
                if (origins == null || origins.isEmpty()) {
                    publish(new ArrayList<WebPermissionItem>(), callback);
                    return;
                }
                final List<WebPermissionItem> items = Collections.synchronizedList(new ArrayList<WebPermissionItem>());
                final AtomicInteger pending = new AtomicInteger(origins.size());
                for (final String origin : origins) {
                    permissions.getAllowed(origin, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean allowed) {
                            items.add(new WebPermissionItem(origin, Boolean.TRUE.equals(allowed)));
                            if (pending.decrementAndGet() == 0) {
                                publish(new ArrayList<>(items), callback);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void publish(List<WebPermissionItem> items, ValueCallback<List<WebPermissionItem>> callback) {
        sWebItems = Collections.unmodifiableList(items);
        if (callback != null) {
            callback.onReceiveValue(sWebItems);
        }
    }

    /** The origins read last, allowed or not; empty before the first read. */
    public static List<WebPermissionItem> getWebItems() {
        return sWebItems;
    }

    /** The allowed origins of the last read, by domain. */
    public static List<WebLocationPermission> getPermissions() {
        List<WebLocationPermission> permissions = new ArrayList<>();
        for (WebPermissionItem item : sWebItems) {
            if (item.isEnabled()) {
                permissions.add(new WebLocationPermission(item.getOrigin()));
            }
        }
        return permissions;
    }

    /** An origin stored in the permission store and whether it may read the location. */
    public static class WebPermissionItem {
        private final String origin;
        private final boolean enabled;

        public WebPermissionItem(String origin, boolean enabled) {
            this.origin = origin;
            this.enabled = enabled;
        }

        public String getOrigin() {
            return origin;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** An origin allowed to read the location, named by its domain. */
    public static class WebLocationPermission {
        private final String origin;

        public WebLocationPermission(String origin) {
            this.origin = origin;
        }

        /** The host of the origin, or the origin itself when it has none. */
        public String getDomain() {
            String host = origin == null ? null : Uri.parse(origin).getHost();
            return TextUtils.isEmpty(host) ? origin : host;
        }
    }
}
