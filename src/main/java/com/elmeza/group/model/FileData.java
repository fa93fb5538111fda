/*
 * Data holder for one file entry exchanged as JSON, mapping snake_case keys such as "file_path"
 * and "pdir_id" to fields and back. fromJson and toJson use the same key set, so a value read in
 * is written out under the same key. The nested "image_info" object is turned into an ImageInfo
 * and back through its own toJson. @Keep stops code shrinking from stripping or renaming the class
 * and its members.
 */
package com.elmeza.group.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import image.ImageInfo;

@Keep
public class FileData {
    private int category;
    private long createdAt;
    private String fid;
    private String fileName;
    private String filePath;
    /**
     * Compared with "0" in MessageUtils.isRegularFileMessage to pick out regular files.
     */
    private String fileType;
    private String formatType;
    /**
     * Null when the source JSON has no "image_info" object.
     */
    private ImageInfo imageMeta;
    private int includeItems;
    /**
     * Read from and written to the key "l_shot_at".
     */
    private long lShotAt;
    private long lastUpdateAt;
    /**
     * Stored under the JSON key "pdir_id", not "pdir_fid".
     */
    private String pdirFid;
    private String previewUrl;
    private String shareFidToken;
    private long size;
    private String thumbnail;
    private long updatedAt;

    /**
     * 静态工厂方法。
     * 接收一个 JSONObject 作为入参，将字段逐一映射。
     */
    public static FileData fromJson(JSONObject json) {
        // Each call builds a new instance; a missing string key leaves its field null.
        FileData fileData = new FileData();

        fileData.setFid(json.getString("fid"));
        fileData.setFilePath(json.getString("file_path"));
        fileData.setPdirFid(json.getString("pdir_id"));
        fileData.setShareFidToken(json.getString("share_fid_token"));
        // getLongValue and getIntValue return 0 for absent keys, so a missing "size" or
        // "created_at" reads as 0 rather than failing.
        fileData.setlShotAt(json.getLongValue("l_shot_at"));
        fileData.setFileType(json.getString("file_type"));
        fileData.setCategory(json.getIntValue("category"));
        fileData.setFileName(json.getString("file_name"));
        fileData.setSize(json.getLongValue("size"));
        fileData.setFormatType(json.getString("format_type"));
        fileData.setThumbnail(json.getString("thumbnail"));
        fileData.setPreviewUrl(json.getString("preview_url"));
        fileData.setIncludeItems(json.getIntValue("include_items"));
        fileData.setCreatedAt(json.getLongValue("created_at"));
        fileData.setUpdatedAt(json.getLongValue("updated_at"));
        fileData.setLastUpdateAt(json.getLongValue("last_update_at"));

        JSONObject imgJson = json.getJSONObject("image_info");
        ImageInfo imageInfo = null;
        // Width and height default to 0 separately, so {"width":640} gives a 640 by 0 ImageInfo.
        if (imgJson != null) {
            imageInfo = new ImageInfo(
                    imgJson.getIntValue("width"),
                    imgJson.getIntValue("height")
            );
        }
        fileData.setImageMeta(imageInfo);

        return fileData;
    }

    // --- Getters & Setters ---

    public int getCategory() { return this.category; }
    /**
     * Timestamps are plain longs copied from the JSON; this class applies no unit or time zone to
     * them.
     */
    public long getCreatedAt() { return this.createdAt; }
    public String getFid() { return this.fid; }
    public String getFileName() { return this.fileName; }
    public String getFilePath() { return this.filePath; }
    public String getFileType() { return this.fileType; }
    public String getFormatType() { return this.formatType; }
    public ImageInfo getImageMeta() { return this.imageMeta; }
    public int getIncludeItems() { return this.includeItems; }
    public long getLastUpdateAt() { return this.lastUpdateAt; }
    public String getPdirFid() { return this.pdirFid; }
    public String getPreviewUrl() { return this.previewUrl; }
    public String getShareFidToken() { return this.shareFidToken; }
    public long getSize() { return this.size; }
    public String getThumbnail() { return this.thumbnail; }
    public long getUpdatedAt() { return this.updatedAt; }
    public long getlShotAt() { return this.lShotAt; }

    public void setCategory(int category) { this.category = category; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public void setFid(String fid) { this.fid = fid; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public void setFormatType(String formatType) { this.formatType = formatType; }
    /**
     * The ImageInfo is kept by reference, so later changes to that object show in this object's
     * toJson output.
     */
    public void setImageMeta(ImageInfo imageInfo) { this.imageMeta = imageInfo; }
    public void setIncludeItems(int includeItems) { this.includeItems = includeItems; }
    public void setLastUpdateAt(long lastUpdateAt) { this.lastUpdateAt = lastUpdateAt; }
    public void setPdirFid(String pdirFid) { this.pdirFid = pdirFid; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public void setShareFidToken(String shareFidToken) { this.shareFidToken = shareFidToken; }
    public void setSize(long size) { this.size = size; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public void setlShotAt(long lShotAt) { this.lShotAt = lShotAt; }

    /**
     * 将内部字段序列化并输出为 JSONObject。
     */
    public JSONObject toJson() {
        // Numeric fields are always written, so a field never set comes out as 0 rather than being
        // left out.
        JSONObject json = new JSONObject();
        json.put("fid", getFid());
        json.put("file_path", getFilePath());
        json.put("pdir_id", getPdirFid());
        json.put("share_fid_token", getShareFidToken());
        json.put("l_shot_at", getlShotAt());
        json.put("file_type", getFileType());
        json.put("category", getCategory());
        json.put("file_name", getFileName());
        json.put("size", getSize());
        json.put("format_type", getFormatType());
        json.put("thumbnail", getThumbnail());
        json.put("preview_url", getPreviewUrl());
        json.put("include_items", getIncludeItems());
        json.put("created_at", getCreatedAt());
        json.put("updated_at", getUpdatedAt());
        json.put("last_update_at", getLastUpdateAt());

        // "image_info" is added only when image metadata exists, matching fromJson, which leaves
        // it null when the key is absent.
        if (getImageMeta() != null) {
            json.put("image_info", getImageMeta().toJson());
        }

        return json;
    }
}
