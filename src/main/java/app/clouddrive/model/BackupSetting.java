package app.clouddrive.model;

/**
 * The backup setting's fixed values: the backup types that make up the default backup (a folder
 * backup, "FILE_DIR", is set up on its own and is not among them).
 */
public final class BackupSetting {

    public static final String[] DEFAULT_BACKUP_LIST = {
            "IMAGE", "VIDEO", "WEIXIN", "QQ", "PACKAGE", "DOCUMENT", "AUDIO",
    };

    private BackupSetting() {
    }
}
