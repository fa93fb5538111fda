package readutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reader engine's log calls (written through {@link logging.Logger2}) and its reading of
 * bundled assets, such as the layout dictionaries.
 */
public final class Logger2 {

    private static final String TAG = "ReadSdk";

    private Logger2() {
    }

    public static void log(String message) {
        logging.Logger2.log(TAG, message);
    }

    public static void log(String tag, String message) {
        logging.Logger2.log(tag, message);
    }

    public static void i(String tag, String message) {
        logging.Logger2.i(tag, message);
    }

    /** The whole content of the asset, or null when the context is null or it cannot be read. */
    public static byte[] readAsset(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            logging.Logger2.w(TAG, "cannot read asset " + assetName);
            return null;
        }
    }
}
