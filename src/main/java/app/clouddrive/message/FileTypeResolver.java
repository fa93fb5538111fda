/*
 * Maps a file name to a FileEnum file type value by the text after its last dot. The extension is
 * checked against the sets in a fixed order: image, video, audio, archive, app, document. Null,
 * empty, extensionless and unmatched names all give other.
 */
package app.clouddrive.message;

import com.alrivik.files.db.FileEnum;

import app.filetype.FileExtensionSets;

import java.util.Locale;

public final class FileTypeResolver {
    public static int resolveFileType(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return FileEnum.FileType.other.value;
        }
        int dotIndex = fileName.lastIndexOf(".");
        // A dot is required and must not be the last character: "a.tar.gz" yields "gz", while
        // "README" and "note." both give other.
        if (dotIndex != -1 && dotIndex != fileName.length() - 1) {
            // Locale.ROOT keeps lowercasing the same on every device locale, so "JPG" always
            // becomes "jpg".
            String extension = fileName.substring(dotIndex + 1).toLowerCase(Locale.ROOT);
            // If an extension is in more than one set, the first set checked that holds it decides
            // the type.
            if (FileExtensionSets.imageExtensions.contains(extension)) {
                return FileEnum.FileType.image.value;
            }
            if (FileExtensionSets.videoExtensions.contains(extension)) {
                return FileEnum.FileType.video.value;
            }
            if (FileExtensionSets.audioExtensions.contains(extension)) {
                return FileEnum.FileType.audio.value;
            }
            if (FileExtensionSets.archiveExtensions.contains(extension)) {
                return FileEnum.FileType.arc.value;
            }
            if (FileExtensionSets.appExtensions.contains(extension)) {
                return FileEnum.FileType.app.value;
            }
            if (FileExtensionSets.docExtensions.contains(extension)) {
                return FileEnum.FileType.doc.value;
            }
            if (FileExtensionSets.otherExtensions.contains(extension)) {
                return FileEnum.FileType.other.value;
            }
            return FileEnum.FileType.other.value;
        }
        return FileEnum.FileType.other.value;
    }
}
