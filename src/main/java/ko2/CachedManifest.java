package ko2;

import com.alrivik.files.db.FileEnum;

import java.io.File;

import filemodel.BackupDeviceModel;
import fileutil.SourceTypeResolver;

/**
 * Turns a file met by the scanner into the model the scan listeners and the backup detector read.
 */
public final class CachedManifest {

    private CachedManifest() {
    }

    /**
     * The model of the file; its album is the name of the folder it is in. With resolveSource the
     * messaging app is read from the path when the scanner did not set it.
     */
    public static BackupDeviceModel toModel(AiFullscreenDetectedResult file, boolean resolveSource) {
        String path = file.getPath();
        FileEnum.SourceType sourceType = file.getSourceType();
        if (resolveSource && sourceType == FileEnum.SourceType.unknow) {
            sourceType = SourceTypeResolver.getSourceType(path);
        }
        File parent = file.getFile().getParentFile();
        return new BackupDeviceModel(path, file.getName(), file.getFileType(), subFileType(path),
                sourceType, parent == null ? "" : parent.getName());
    }

    private static FileEnum.SubFileType subFileType(String path) {
        if (path.contains("/sns/")) {
            return FileEnum.SubFileType.friend;
        }
        if (path.contains("/favorite/")) {
            return FileEnum.SubFileType.favourite;
        }
        if (path.contains("/emoji/")) {
            return FileEnum.SubFileType.emoji;
        }
        if (path.contains("/image2/") || path.contains("/video/") || path.contains("/voice2/")) {
            return FileEnum.SubFileType.chat;
        }
        if (path.contains("/Download") || path.contains("/QQfile_recv")) {
            return FileEnum.SubFileType.download;
        }
        if (path.contains("/DCIM/")) {
            return FileEnum.SubFileType.shoot;
        }
        return FileEnum.SubFileType.unknow;
    }
}
