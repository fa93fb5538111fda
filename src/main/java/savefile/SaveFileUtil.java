package savefile;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/** The file a web page is saved into before it is uploaded. */
public final class SaveFileUtil {

    private SaveFileUtil() {
    }

    /** A new, empty file at the path: its folder is made and an earlier file there is replaced. */
    public static File createOutputFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty save path");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** Whether the file at the path exists and holds data. */
    public static boolean isFileReady(String path) {
        return getFileSize(path) > 0;
    }

    /** The size of the file at the path, 0 when there is none. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
