/*
 * Holds one cloud drive file, built only by fromJson from a JSON object and then exposed through
 * read-only getters. fromJson copies a fixed set of keys into fields, and since there are no
 * setters those values stay as parsed.
 */
package app.clouddrive.data;

import org.json.JSONObject;

public class CloudFile {

    private String fid;
    private String fileName;
    private String thumbnail;
    private long size;
    private String formatType;
    private String downloadUrl;
    private String md5;
    private int riskType;

    private String videoTransStatus;
    private String videoDownloadResolution;
    private boolean videoDownloadReady;

    /**
     * Uses the org.json opt getters, so a missing or mistyped key yields a default instead of an
     * exception: an empty string for text fields and 0 for size and risk_type. The jsonObject
     * argument must not be null.
     */
    public static CloudFile fromJson(JSONObject jsonObject) {
        CloudFile cloudFile = new CloudFile();
        cloudFile.fid = jsonObject.optString("fid");
        cloudFile.fileName = jsonObject.optString("file_name");
        jsonObject.optString("pdir_fid");
        jsonObject.optInt("category");
        jsonObject.optInt("file_type");
        cloudFile.size = jsonObject.optLong("size");
        cloudFile.formatType = jsonObject.optString("format_type");
        jsonObject.optInt("l_created_at");
        jsonObject.optInt("l_updated_at");
        jsonObject.optInt("name_space");
        cloudFile.thumbnail = jsonObject.optString("thumbnail");
        cloudFile.downloadUrl = jsonObject.optString("download_url");
        cloudFile.md5 = jsonObject.optString("md5");
        cloudFile.riskType = jsonObject.optInt("risk_type");
        jsonObject.optInt("range_size");
        jsonObject.optInt("backup_sign");
        jsonObject.optString("obj_category");
        jsonObject.optLong("duration");
        jsonObject.optBoolean("file");
        jsonObject.optLong("created_at");
        jsonObject.optLong("updated_at");
        // The fallback of 1 means an absent video_download_status counts as ready; the comparison
        // turns the integer into a flag, so 1 gives true while 0 or 2 gives false.
        cloudFile.videoDownloadReady = jsonObject.optInt("video_download_status", 1) == 1;
        cloudFile.videoTransStatus = jsonObject.optString("video_trans_status");
        cloudFile.videoDownloadResolution = jsonObject.optString("video_download_resolution");
        return cloudFile;
    }

    public String getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getSize() {
        return size;
    }

    public String getFormatType() {
        return formatType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getRiskType() {
        return riskType;
    }

    /**
     * 视频转码状态
     */
    public String getVideoTransStatus() {
        return videoTransStatus;
    }

    /**
     * 视频下载清晰度
     */
    public String getVideoDownloadResolution() {
        return videoDownloadResolution;
    }

    /**
     * video_download_status为1（缺省为1）时可以下载
     */
    public boolean isVideoDownloadReady() {
        return videoDownloadReady;
    }
}
