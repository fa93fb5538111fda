package avatarfile;

import android.content.Context;

import java.io.File;

/** Where a photo taken for the user's avatar is stored before it is cropped and uploaded. */
public final class AvatarFileUtil {

    private static final String DIR_NAME = "avatar";

    private AvatarFileUtil() {
    }

    /** The path for the photo file of that name in the app's avatar folder, which is created. */
    public static String getCameraFilePath(String fileName) {
        Context context = appcontext.AppContextHolder.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
