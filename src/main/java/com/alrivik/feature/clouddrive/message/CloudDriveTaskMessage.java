package com.alrivik.feature.clouddrive.message;

/**
 * One task message of the cloud drive (an upload, download, backup or server-side save that
 * changed state): its kind, the message as it came (JSON text) and when it came.
 */
public class CloudDriveTaskMessage {

    public static final String TYPE_UPLOAD = "upload";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_SAVE = "save";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_RENAME = "rename";

    private String type;
    private String content;
    private long time;

    public CloudDriveTaskMessage() {
    }

    public CloudDriveTaskMessage(String type, String content, long time) {
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
