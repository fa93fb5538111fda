package assets;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a text file bundled in the APK's assets. */
public final class AssetFileReader {

    private AssetFileReader() {
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String readAsset(AssetManager assets, String path) {
        if (assets == null || path == null) {
            return null;
        }
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            appbase.Logger2.logError("read asset " + path, e);
            return null;
        }
    }
}
