/*
 * Stand-in for the web engine SDK's ICoreVersion (com.uc.webview.export.extension), which no
 * public registry serves: the version of the running engine and the features it has.
 * Instance.get() describes the host engine, which has none of the bundled engine's features.
 */
package com.uc.webview.export.extension;

public interface ICoreVersion {
    final class Instance {
        private static final ICoreVersion HOST = new ICoreVersion() {
            @Override
            public String version() {
                return String.valueOf(android.os.Build.VERSION.SDK_INT);
            }

            @Override
            public boolean isCoreFeatureSupported(int feature) {
                return false;
            }
        };

        private Instance() {
        }

        public static ICoreVersion get() {
            return HOST;
        }
    }

    String version();

    boolean isCoreFeatureSupported(int feature);
}
