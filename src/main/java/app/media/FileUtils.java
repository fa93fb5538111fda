/*
 * Stateless helpers: build and check tag strings with a fixed prefix, resolve a path in the public
 * DCIM Camera folder, and format byte counts with 1024-based units.
 */
package app.media;

import android.os.Environment;
import android.text.TextUtils;

import account.AccountInfo;
import appcontext.AppContextHolder;
import app.dirs.DirFailureHandler;
import app.files.FileUtils2;
import app.text.TextClip;

import java.io.File;

public class FileUtils {
    // Prefixes the name, clipped to four characters when longer.
    public static String prefixName(String str) {
        // Null or empty input yields "", not the bare prefix.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() > 4) {
            str = TextClip.clip(str, 4);
        }
        return "\u5938\u7236" + str;
    }

    public static String resolveCameraPath(String str) {
        String join = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File file = new File(join);
        // Failure to create the folder is only reported through DirFailureHandler; the Camera path
        // is still joined and returned.
        if (!file.exists() && !file.mkdirs()) {
            DirFailureHandler.onCreateFailed(AppContextHolder.getContext());
            join = file.getAbsolutePath();
        }
        return FileUtils2.joinPathWithSeparator(join, str);
    }

    public static String formatSize(long j) {
        if (j < 1024) {
            return j + " B";
        }
        // The unit index is floor(log base 1024 of j): 2048 gives 1, and 2048/1024 = 2.0 prints as
        // "2K", with no space or B.
        int log = (int) (Math.log(j) / Math.log(1024));
        return String.format("%.0f%s", Double.valueOf(j / Math.pow(1024, log)), Character.valueOf("KMGTPE".charAt(log - 1)));
    }

    // True when the tag equals the prefix followed by the clipped tag source.
    public static boolean isTagMatched(AccountInfo accountInfo) {
        // A null account, tag source or tag each give false.
        return (accountInfo == null || accountInfo.getTagSource() == null || accountInfo.getTag() == null || !TextUtils.equals("\u5938\u7236" + TextClip.clip(accountInfo.getTagSource(), 4), accountInfo.getTag())) ? false : true;
    }
}
