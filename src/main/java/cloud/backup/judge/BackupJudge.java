package cloud.backup.judge;

import android.text.TextUtils;

import app.clouddrive.backupjudge.BackupDirJudger;
import backup.model.CloudConfig;
import cloud.alvania.backup.UploadSession;
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.alrivik.files.db.FileEnum;
import filetype.FileTypeResolver;

import java.io.File;
import java.util.List;

/**
 * The judger of every type but FILE_DIR. Photos and videos are backed up by album: the albums
 * the setting selects, or every album the media store lists when all are selected, and only
 * the photos (or videos) in them. The other types judge the local paths their setting lists.
 * Scanning, judging and uploading run as for a folder backup.
 */
public class BackupJudge extends BackupDirJudger {

    private final String backupType;

    public BackupJudge(String backupId, String backupType, UploadSession uploadManager) {
        super(backupId, backupType, uploadManager);
        this.backupType = backupType;
    }

    @Override
    protected List<String> getJudgePaths(CloudConfig config) {
        if (TextUtils.equals(backupType, "IMAGE")) {
            return config.isBackupAllDirs(backupType) ? CDBackupDataSource.getImageDirs() : config.getBackupDirs(backupType);
        }
        if (TextUtils.equals(backupType, "VIDEO")) {
            return config.isBackupAllDirs(backupType) ? CDBackupDataSource.getVideoAlbumList() : config.getBackupDirs(backupType);
        }
        return super.getJudgePaths(config);
    }

    @Override
    protected boolean isJudgedFile(File file) {
        if (TextUtils.equals(backupType, "IMAGE")) {
            return FileTypeResolver.getFileType(file) == FileEnum.FileType.image;
        }
        if (TextUtils.equals(backupType, "VIDEO")) {
            return FileTypeResolver.getFileType(file) == FileEnum.FileType.video;
        }
        return super.isJudgedFile(file);
    }
}
