package assetutils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies files bundled in the APK's assets out to the file system. */
public final class AssetFileUtils {

    private AssetFileUtils() {
    }

    /** Copies the asset to the path, creating its folder; false when it fails. */
    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        if (context == null || assetPath == null || destPath == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            appbase.Logger2.logError("copy asset " + assetPath, e);
            return false;
        }
    }
}
