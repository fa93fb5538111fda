package filetransfer;

/**
 * One event of a download backend (http or Apollo) about a record, as the backend hands it to
 * the download session: which record and downloader task it is about, the sizes it reports and,
 * for a finished conversion, the converted file's name. The record's id is the event's key.
 */
public class AiFullscreenDetectedResult {

    /** The record id the backend task was started for. */
    public String key;

    /** The backend's own id of the task. */
    public String taskId;

    public String title;

    public String filePath;

    public String fileName;

    public long totalSize;

    public long downloadedSize;

    public int threadCount;

    /** Whether the backend reports the task finished. */
    public boolean completed;

    /** The backend's reference id for the record; empty when the backend gives none. */
    public String dlRefId;

    /** The file name after a video conversion. */
    public String convertedFileName;

    public String getRecordId() {
        return key;
    }

    public void setRecordId(String recordId) {
        this.key = recordId;
    }
}
