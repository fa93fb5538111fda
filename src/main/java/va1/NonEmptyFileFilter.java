package va1;

import java.io.File;
import java.io.FileFilter;

/** Accepts files that hold at least one byte; directories and empty files are left out. */
public class NonEmptyFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
