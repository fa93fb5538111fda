/*
 * Stand-in for the video player SDK's IApolloHelper (com.uc.webmedia.interfaces), which no public
 * registry serves: where the player's native libraries are kept: under the app's data folder, in
 * one of two slots that are filled in turn.
 */
package com.uc.webmedia.interfaces;

import android.content.Context;

public interface IApolloHelper {
    final class ContextUtils {
        private ContextUtils() {
        }

        /** The app's private data folder. */
        public static String getDataDir(Context context) {
            return context.getApplicationInfo().dataDir;
        }
    }

    final class Global {
        private static final String[] LIBS_PATHS = {"apollo_libs_0/", "apollo_libs_1/"};

        private Global() {
        }

        /** The folder of a library slot, relative to the data folder. */
        public static String getLibsPath(int index) {
            return LIBS_PATHS[index];
        }

        public static int getLibsPathLength() {
            return LIBS_PATHS.length;
        }
    }
}
