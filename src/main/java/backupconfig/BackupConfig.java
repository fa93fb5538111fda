package backupconfig;

import app.clouddrive.model.BackupSetting;

/**
 * The backup config that BackupRecordStore keeps as JSON: which backup it belongs to, whether it
 * may run on Wi-Fi only, and whether the backup waits for its appointed time.
 */
public class BackupConfig {

    public static final String[] DEFAULT_BACKUP_LIST = BackupSetting.DEFAULT_BACKUP_LIST;

    private String backupId;
    private boolean wifiOnly = true;
    private boolean appointBackup;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isAppointBackup() {
        return appointBackup;
    }

    public void setAppointBackup(boolean appointBackup) {
        this.appointBackup = appointBackup;
    }
}
