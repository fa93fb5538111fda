package ioutil;

import java.io.Closeable;
import java.io.IOException;

/** Closing streams, readers and files when the failure of the close itself does not matter. */
public final class IoCloseUtil {

    private IoCloseUtil() {
    }

    /** Closes the resource, ignoring a null one and any error the close raises. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            // nothing to do: the resource is released as far as it can be
        }
    }
}
