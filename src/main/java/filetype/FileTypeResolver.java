package filetype;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.files.db.FileEnum;

import java.io.File;
import java.util.Locale;
import java.util.Set;

import app.filetype.FileExtensionSets;

/**
 * The kind of a file (image, video, audio, document, archive, app) from its name, path or bare
 * extension, as the cloud drive's upload, backup, download and continue-watching parts ask it.
 */
public final class FileTypeResolver {

    /** Extensions counted as images. */
    public static final Set<String> sImageType = FileExtensionSets.imageExtensions;

    /** Extensions counted as videos. */
    public static final Set<String> sVideoType = FileExtensionSets.videoExtensions;

    /** The video formats (extensions, lower case). */
    public static final Set<String> VIDEO_FORMATS = FileExtensionSets.videoExtensions;

    private FileTypeResolver() {
    }

    /**
     * The type for a file name, a path, or a bare extension ("mp3"); other when nothing matches
     * and for null or empty input.
     */
    public static FileEnum.FileType getFileType(String nameOrExtension) {
        if (TextUtils.isEmpty(nameOrExtension)) {
            return FileEnum.FileType.other;
        }
        int slash = Math.max(nameOrExtension.lastIndexOf('/'), nameOrExtension.lastIndexOf('\\'));
        int dot = nameOrExtension.lastIndexOf('.');
        String ext;
        if (dot > slash) {
            ext = nameOrExtension.substring(dot + 1);
        } else if (slash < 0) {
            ext = nameOrExtension;
        } else {
            return FileEnum.FileType.other;
        }
        return typeOfExtension(ext.toLowerCase(Locale.ROOT));
    }

    public static FileEnum.FileType getFileType(File file) {
        return file == null ? FileEnum.FileType.other : getFileType(file.getName());
    }

    public static FileEnum.FileType resolve(File file) {
        return getFileType(file);
    }

    public static FileEnum.FileType resolve(String name) {
        return getFileType(name);
    }

    public static FileEnum.FileType resolveName(String name) {
        return getFileType(name);
    }

    public static FileEnum.FileType resolveFile(File file) {
        return getFileType(file);
    }

    /** A video by its content type ("video/...") or, failing that, by the extension of its name. */
    public static boolean isVideoFile(String fileName, String contentType) {
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("video/")) {
            return true;
        }
        return getFileType(fileName) == FileEnum.FileType.video;
    }

    /**
     * Whether two download URLs point at the same file: the same scheme, host and path; the
     * query (signatures, expiry) and the fragment may differ.
     */
    public static boolean isSameSource(String originUrl, String newUrl) {
        if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(newUrl)) {
            return false;
        }
        if (originUrl.equals(newUrl)) {
            return true;
        }
        Uri a = Uri.parse(originUrl);
        Uri b = Uri.parse(newUrl);
        return TextUtils.equals(lower(a.getScheme()), lower(b.getScheme()))
                && TextUtils.equals(lower(a.getHost()), lower(b.getHost()))
                && TextUtils.equals(a.getPath(), b.getPath());
    }

    private static String lower(String value) {
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }

    private static FileEnum.FileType typeOfExtension(String ext) {
        if (FileExtensionSets.imageExtensions.contains(ext)) {
            return FileEnum.FileType.image;
        }
        if (FileExtensionSets.videoExtensions.contains(ext)) {
            return FileEnum.FileType.video;
        }
        if (FileExtensionSets.audioExtensions.contains(ext)) {
            return FileEnum.FileType.audio;
        }
        if (FileExtensionSets.archiveExtensions.contains(ext)) {
            return FileEnum.FileType.arc;
        }
        if (FileExtensionSets.appExtensions.contains(ext)) {
            return FileEnum.FileType.app;
        }
        if (FileExtensionSets.docExtensions.contains(ext)) {
            return FileEnum.FileType.doc;
        }
        return FileEnum.FileType.other;
    }
}
