/*
 * Stand-in for the web engine SDK's ILocationManager (com.uc.webview.export.extension), which no
 * public registry serves: the app's location source for pages. Instance holds the one set.
 */
package com.uc.webview.export.extension;

public interface ILocationManager {
    final class Instance {
        private static volatile ILocationManager sManager;

        private Instance() {
        }

        public static void set(ILocationManager manager) {
            sManager = manager;
        }

        public static ILocationManager get() {
            return sManager;
        }
    }
}
