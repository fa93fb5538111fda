package app.oaid;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Files the OAID code keeps in the app's private folder. The tree names no lock file of the SDK, so
 * the lock that serialises OAID cache access across processes is a file chosen here.
 */
public final class OaidFiles {

    private static final String LOCK_FILE_NAME = "oaid.lock";

    private OaidFiles() {
    }

    /** Path of the OAID lock file in the app's files folder; the file may not exist yet. */
    public static String getLockFilePath() {
        return new File(AppContextHolder.appContext.getFilesDir(), LOCK_FILE_NAME).getAbsolutePath();
    }
}
