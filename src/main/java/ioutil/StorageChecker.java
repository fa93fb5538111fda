package ioutil;

import java.io.File;

/** Facts about the file system the code runs on. */
public final class StorageChecker {

    private StorageChecker() {
    }

    /** Whether paths use the Windows separator (then symbolic links are not looked for). */
    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }
}
