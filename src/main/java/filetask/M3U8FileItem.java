package filetask;

/**
 * One m3u8 file read from the file index, with the index's columns: its id, path, name, type,
 * size, folder, times, storage, source and whether it is new.
 */
public class M3U8FileItem {

    private int fileId;
    private String filePath;
    private String fileName;
    private int fileType;
    private long fileSize;
    private String parentPath;
    private long modifiedTime;
    private long accessTime;
    private int sdCard;
    private int source;
    private int subFileType;
    private int isNew;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public void setSdCard(int sdCard) {
        this.sdCard = sdCard;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubFileType(int subFileType) {
        this.subFileType = subFileType;
    }

    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    /** The index keeps no creation time; the file's last modification time stands for it. */
    public long getCreateTime() {
        return modifiedTime;
    }
}
