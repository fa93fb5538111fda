package libloader;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the entries of the old dynamic library cache (cache/dy_lib) that are to be cleared: every
 * library folder and file in it. TorraVelLoader keeps the libraries it loads under the files
 * folder, so nothing in that cache is in use.
 */
public final class LibFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file != null && (file.isDirectory() || file.isFile());
    }
}
