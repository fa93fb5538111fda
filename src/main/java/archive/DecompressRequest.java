package archive;

import android.content.Context;

import com.alrivik.feature.compress.external.DirType;

import java.io.File;

/** What to extract from an archive, with which password, and where the output goes. */
public class DecompressRequest {

    private static final String DIR_NAME = "decompress";

    public String archivePath;
    /** The entry (file or folder) inside the archive to extract. */
    public String path;
    public boolean isDirectory;
    public String password;
    public DirType dirType;
    public boolean overwrite;
    /** A folder of its own for the output, when the caller sets one; cleanup deletes it. */
    public String tempPath;

    /**
     * The folder the archive is extracted into. A temporary extraction goes under the app's cache,
     * a formal one next to the archive; both in a folder named after the archive. An empty
     * archive path gives the root of the temporary folders.
     */
    public String resolveOutputDir(String archivePath) {
        Context context = appcontext.AppContextHolder.getContext();
        File tempRoot = new File(context.getCacheDir(), DIR_NAME);
        if (archivePath == null || archivePath.isEmpty()) {
            return tempRoot.getAbsolutePath();
        }
        File archive = new File(archivePath);
        String name = archive.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File parent = dirType == DirType.Temp || archive.getParentFile() == null ? tempRoot : archive.getParentFile();
        return new File(parent, name).getAbsolutePath();
    }
}
