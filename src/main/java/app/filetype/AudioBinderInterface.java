package app.filetype;

import java.io.File;

import app.files.FileUtils;

/** Reads the files that the web tool box's CMS packages unpack (their JSON lists). */
public final class AudioBinderInterface {

    private AudioBinderInterface() {
    }

    /** The file's bytes, null when it cannot be read. */
    public static byte[] readBytes(File file) {
        return FileUtils.readBytes(file);
    }
}
