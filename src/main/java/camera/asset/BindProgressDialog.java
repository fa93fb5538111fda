package camera.asset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import hash.HashHelper;

/**
 * The camera asset images on disk: one file per key (named by the key's MD5) in one directory.
 * With clean-up on, the oldest files are removed once the directory holds more than maxBytes.
 */
public class BindProgressDialog {
    private final File dir;
    private final long maxBytes;
    private final boolean cleanUp;

    BindProgressDialog(File dir, long maxBytes, boolean cleanUp) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.cleanUp = cleanUp;
    }

    public synchronized void init() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        trim();
    }

    /** The path of the file stored under key, or null when there is none. */
    public synchronized String get(String key) {
        File file = fileOf(key);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public synchronized void put(String key, byte[] data) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = fileOf(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        return new File(dir, HashHelper.md5(key));
    }

    private void trim() {
        if (!cleanUp) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
