/*
 * Stand-in for the web engine SDK's ILogger (com.uc.webview.base.klog), which no public registry
 * serves: where the engine writes its log. Instance holds the one the app sets.
 */
package com.uc.webview.base.klog;

public interface ILogger {
    final class Instance {
        private static volatile ILogger sLogger;

        private Instance() {
        }

        public static void set(ILogger logger) {
            sLogger = logger;
        }

        public static ILogger get() {
            return sLogger;
        }
    }

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
