package app.share6;

/**
 * A file being made for sharing (a page converted to a document): its current status, the file's
 * name and download url once made, the entry that asked for it and the conversion task id. Pages
 * report it through MSG_SHARE_FILE; the file share dialog follows it.
 */
public class ShareFileTask {
    private String status;
    private String url;
    private String entry;
    private String fileName;
    private String taskId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
