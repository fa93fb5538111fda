package cloudfile;

import org.json.JSONObject;

/**
 * A cloud drive file as the drive's file APIs describe it: id, name, MIME type, MD5, size,
 * thumbnail and status (3: the file cannot be had, e.g. a failed conversion).
 */
public class CloudFileInfo {

    /** The status of a file that cannot be downloaded. */
    public static final int STATUS_FAILED = 3;

    private String fid;
    private String fileName;
    private String contentType;
    private String md5;
    private long totalSize;
    private String thumbnail;
    private int status;

    public CloudFileInfo() {
    }

    public CloudFileInfo(String fid, String fileName) {
        this.fid = fid;
        this.fileName = fileName;
    }

    /** The file as the JSON object of a file API answer describes it; an empty one for null. */
    public static CloudFileInfo fromJson(JSONObject json) {
        CloudFileInfo info = new CloudFileInfo();
        if (json == null) {
            return info;
        }
        info.fid = json.optString("fid");
        info.fileName = json.optString("file_name");
        info.contentType = json.optString("content_type");
        info.md5 = json.optString("md5");
        info.totalSize = json.optLong("total_size", json.optLong("size"));
        info.thumbnail = json.optString("thumbnail");
        info.status = json.optInt("status");
        return info;
    }

    public String getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMd5() {
        return md5;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getStatus() {
        return status;
    }
}
