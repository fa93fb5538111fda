package fileutil;

import com.alrivik.files.db.FileEnum;

import java.util.Locale;

import app.filetype.FileExtensionSets;

/**
 * File suffixes and file types as the archive pages compare them: a name's suffix in one spelling,
 * the type of a file by its name, and whether a suffix belongs to the images that a preview opens
 * together with their neighbours.
 */
public final class FileInfoUtil {

    private static final FileSystem FILE_SYSTEM = new FileSystem();

    private FileInfoUtil() {
    }

    /**
     * The suffix of a name or path in lower case, without its dot ("a/b.JPG" gives "jpg"); a bare
     * suffix is returned in lower case ("RAR" gives "rar"). "" for null.
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        String suffix = dot > slash ? name.substring(dot + 1) : name.substring(slash + 1);
        return suffix.toLowerCase(Locale.ROOT);
    }

    public static FileSystem getFileSystem() {
        return FILE_SYSTEM;
    }

    /**
     * Whether the suffix names an image and the type found for the same file is image too: such a
     * file is previewed with its neighbours.
     */
    public static boolean isSameStatus(String suffix, FileEnum.FileType status) {
        return status == FileEnum.FileType.image && FileExtensionSets.imageExtensions.contains(suffix);
    }

    /** Tells the type of a file by its name. */
    public static final class FileSystem {

        /** The type of the file at path by the suffix of its name; other when none matches. */
        public FileEnum.FileType getStatus(String path) {
            return FileExtensionSets.getFileType(path);
        }
    }
}
