package assets;

import android.content.Context;

/** Reads text files bundled in the APK's assets. */
public final class AssetUtils {

    private AssetUtils() {
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String readText(String path, Context context) {
        if (context == null) {
            return null;
        }
        return AssetFileReader.readAsset(context.getAssets(), path);
    }
}
