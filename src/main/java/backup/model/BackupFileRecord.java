package backup.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One local file in the backup: where it is, which type and album folder it belongs to, its
 * state in the backup and in the cloud, and extra values kept with it.
 */
public class BackupFileRecord {

    /** Status: not backed up yet. */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    /** Status: the cloud drive already had the file. */
    public static final int STATUS_DUPLICATE = 3;
    /** Status: the record no longer matches an upload and must be judged again. */
    public static final int STATUS_INVALID = -1;
    /** Flag bit: the backed-up copy was deleted in the cloud drive. */
    public static final int FLAG_CLOUD_DELETED = 1;

    /** The record's id, also kept with the upload task as "backup_record_id". */
    private String backupId;
    private String accountId;
    private String type;
    private String taskId;
    private String dir;
    private String dirPath;
    private String filePath;
    private String fileName;
    private String extension;
    /** The media kind of the local file (FileEnum.FileType's name: image, video, ...). */
    private String fileType;
    private long mediaSize;
    private long modifyTime;
    private int status;
    private int flags;
    private int failCode;
    private boolean atAppointTime;
    private String fid;
    private Map<String, String> extras = new HashMap<>();
    /** Upload order (higher first); 0 or less falls back to the modify time. */
    private long uploadPriority;
    /** The time the album sorts the file by (shot time, else modify time). */
    private long sortTime;
    /** Where the record came from (3: a file already in the cloud drive, judged locally). */
    private int sourceType;
    /** The user action that queued the file (0: automatic). */
    private int userAction;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** The album folder tag, such as "V_ALBUM_WEIXIN". */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /** The folder the file is in. */
    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Where the file lies on the device: the stored file path, else the file name inside dirPath
     * (null when neither is known).
     */
    public String getLocalPath() {
        if (filePath != null && !filePath.isEmpty()) {
            return filePath;
        }
        if (dirPath == null || fileName == null) {
            return null;
        }
        return new java.io.File(dirPath, fileName).getPath();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public boolean isAtAppointTime() {
        return atAppointTime;
    }

    public void setAtAppointTime(boolean atAppointTime) {
        this.atAppointTime = atAppointTime;
    }

    /** The cloud file id once uploaded. */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /** The extra values, changed in place. */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras != null ? extras : new HashMap<>();
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, String value) {
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }

    // ---- the names the backup tasks and album filters use ----

    public String getDirectory() {
        return dirPath;
    }

    public String getCategory() {
        return dirPath;
    }

    public String getName() {
        return fileName;
    }

    public String getPath() {
        return getLocalPath();
    }

    public String getRecordId() {
        return backupId;
    }

    public String getRecordKey() {
        return backupId;
    }

    public String getBackupRecordId() {
        return backupId;
    }

    /** The id of the upload task that carries the file. */
    public String getUploadRecordId() {
        return taskId;
    }

    public String getUploadId() {
        return taskId;
    }

    public long getModifiedTime() {
        return modifyTime;
    }

    public long getUploadPriority() {
        return uploadPriority;
    }

    public long getPriority() {
        return uploadPriority;
    }

    public void setUploadPriority(long uploadPriority) {
        this.uploadPriority = uploadPriority;
    }

    /** The cloud folder id the file goes to (extra "pdir_fid"). */
    public String getParentFid() {
        return extras.get("pdir_fid");
    }

    public String getPdirFid() {
        return getParentFid();
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatusCode() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    public String getRemoteFid() {
        return fid;
    }

    public void setRemoteFid(String remoteFid) {
        this.fid = remoteFid;
    }

    /** The file's path in the cloud drive (extra "remote_path"). */
    public void setRemotePath(String remotePath) {
        extras.put("remote_path", remotePath);
    }

    /** The WeChat/QQ sub folder kind the file belongs to (extra "sub_dir_type"). */
    public void setSubDirType(String subDirType) {
        extras.put("sub_dir_type", subDirType);
    }

    public void setSubdirType(String subDirType) {
        setSubDirType(subDirType);
    }
}
