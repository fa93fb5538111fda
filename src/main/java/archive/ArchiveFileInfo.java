package archive;

/** A file saved from an archive to the cloud drive: its id, name, format and preview type. */
public class ArchiveFileInfo {

    private String fid;
    private String fileName;
    private String format;
    private int type;
    private String fileHash;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** How the file is previewed, for example 4 for a document page and 7 for an archive. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Content hash of the saved file, by which a cached copy of the same file is found. */
    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }
}
