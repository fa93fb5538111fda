package app.filetype;

import com.alrivik.files.db.FileEnum;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions (lowercase, without the dot) of each file type of the cloud drive and file
 * transfer, and the file type of a file by its extension.
 */
public final class FileExtensionSets {

    public static final Set<String> imageExtensions = setOf(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "ico", "svg", "dng", "raw");

    public static final Set<String> videoExtensions = setOf(
            "mp4", "mkv", "avi", "mov", "wmv", "flv", "f4v", "rm", "rmvb", "3gp", "m4v", "mpg", "mpeg", "ts",
            "m3u8", "webm", "vob", "asf");

    public static final Set<String> audioExtensions = setOf(
            "mp3", "wav", "aac", "flac", "ogg", "m4a", "wma", "amr", "ape", "opus", "mid", "midi");

    public static final Set<String> archiveExtensions = setOf(
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "iso");

    public static final Set<String> appExtensions = setOf("apk", "apks", "xapk", "ipa", "exe", "msi", "dmg");

    public static final Set<String> docExtensions = setOf(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "md", "epub", "mobi",
            "wps", "et", "dps", "odt", "ods", "odp", "pages", "numbers", "key", "html", "htm", "xml", "json");

    public static final Set<String> otherExtensions = Collections.emptySet();

    private FileExtensionSets() {
    }

    private static Set<String> setOf(String... values) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(values)));
    }

    /** The type of a file by the extension of its name. */
    public static FileEnum.FileType getFileType(File file) {
        return file == null ? FileEnum.FileType.other : getFileTypeByName(file.getName());
    }

    /** The type of the file at path by its extension. */
    public static FileEnum.FileType getFileType(String path) {
        return getFileTypeByName(path);
    }

    /** The type for a file name (or path) by its extension; other when none matches. */
    public static FileEnum.FileType getFileTypeByName(String name) {
        if (name == null) {
            return FileEnum.FileType.other;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        if (dot <= slash || dot == name.length() - 1) {
            return FileEnum.FileType.other;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (imageExtensions.contains(ext)) {
            return FileEnum.FileType.image;
        }
        if (videoExtensions.contains(ext)) {
            return FileEnum.FileType.video;
        }
        if (audioExtensions.contains(ext)) {
            return FileEnum.FileType.audio;
        }
        if (archiveExtensions.contains(ext)) {
            return FileEnum.FileType.arc;
        }
        if (appExtensions.contains(ext)) {
            return FileEnum.FileType.app;
        }
        if (docExtensions.contains(ext)) {
            return FileEnum.FileType.doc;
        }
        return FileEnum.FileType.other;
    }
}
