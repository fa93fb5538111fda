package app.clouddrive.message;

import com.alrivik.files.db.FileEnum;

import app.filetype.FileExtensionSets;

import java.util.Locale;

public final class FileTypeResolver {
    /**
     * Maps a name or path to a FileType value using the text after its last dot, in lower case;
     * "a/B.JPG" checks "jpg". Null or empty input gives other.
     */
    public static int resolveFileType(String str) {
        if (str == null || str.isEmpty()) {
            return FileEnum.FileType.other.value;
        }
        int lastIndexOf = str.lastIndexOf(".");
        // No dot, or a trailing dot as in "name.", gives other.
        if (lastIndexOf != -1 && lastIndexOf != str.length() - 1) {
            String lowerCase = str.substring(lastIndexOf + 1).toLowerCase(Locale.ROOT);
            // The sets are checked in this order, so an extension found in two sets takes the
            // first match.
            if (FileExtensionSets.imageExtensions.contains(lowerCase)) {
                return FileEnum.FileType.image.value;
            }
            if (FileExtensionSets.videoExtensions.contains(lowerCase)) {
                return FileEnum.FileType.video.value;
            }
            if (FileExtensionSets.audioExtensions.contains(lowerCase)) {
                return FileEnum.FileType.audio.value;
            }
            if (FileExtensionSets.archiveExtensions.contains(lowerCase)) {
                return FileEnum.FileType.arc.value;
            }
            if (FileExtensionSets.appExtensions.contains(lowerCase)) {
                return FileEnum.FileType.app.value;
            }
            if (FileExtensionSets.docExtensions.contains(lowerCase)) {
                return FileEnum.FileType.doc.value;
            }
            if (FileExtensionSets.otherExtensions.contains(lowerCase)) {
                return FileEnum.FileType.other.value;
            }
            return FileEnum.FileType.other.value;
        }
        return FileEnum.FileType.other.value;
    }
}
