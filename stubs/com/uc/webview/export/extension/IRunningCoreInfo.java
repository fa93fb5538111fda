/*
 * Stand-in for the web engine SDK's IRunningCoreInfo (com.uc.webview.export.extension), which no
 * public registry serves: where the running engine was loaded from. Instance holds the info of
 * the engine that U4Engine started.
 */
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    final class Instance {
        private static volatile IRunningCoreInfo sInfo;

        private Instance() {
        }

        static void set(IRunningCoreInfo info) {
            sInfo = info;
        }

        public static IRunningCoreInfo get() {
            return sInfo;
        }
    }

    /** The directory the engine was unpacked into. */
    String path();

    /** The directory holding the engine's native libraries. */
    String libPath();

    ClassLoader coreClassLoader();
}
