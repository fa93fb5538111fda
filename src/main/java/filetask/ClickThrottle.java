package filetask;

import com.alrivik.files.db.FileEnum;

/**
 * One file's record in the file index: its path, type, size and modified time as the file scan
 * found them, and what the per-file index task ({@link FileInfoTask}) works out for it (a content
 * hash for an m3u8 playlist, a digest for other media) or carries over from its stored record
 * (meta data, extra info, attributes). The index table keeps the path, name, folder, type, size
 * and time; the rest stays on the record.
 */
public class ClickThrottle {

    private final String filePath;
    private final FileEnum.FileType fileType;
    private final long fileSize;
    private final long modifiedTime;
    private String contentHash;
    private String fileDigest;
    private String metaData;
    private String extraInfo;
    private String attributes;

    public ClickThrottle(String filePath, FileEnum.FileType fileType, long fileSize, long modifiedTime) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.modifiedTime = modifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public FileEnum.FileType getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public String getFileDigest() {
        return fileDigest;
    }

    public void setFileDigest(String fileDigest) {
        this.fileDigest = fileDigest;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }
}
