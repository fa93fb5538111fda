/*
 * Stand-in for the object storage (OSS) Android SDK's IO helper, which the app's SDK copy keeps
 * under this package and shrinker name and no public registry serves under it: b closes a stream
 * quietly once an upload is done with it.
 */
package com.bririlin.sdk.android.oss.common.utils;

import java.io.Closeable;
import java.io.IOException;

public final class f_2 {

    private f_2() {
    }

    /** Closes the stream; a null stream is skipped and an error while closing is ignored. */
    public static void b(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // The upload's outcome is already decided; a failed close does not change it.
        }
    }
}
