package com.norveza.platform.community.quark.post.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ImageInfo {
    private String objectId;

    private boolean isUploading; // 是否上传中
    private boolean isUploadSuccess; // 是否上传成功
    private String filePath; // 文件路径
    private int width;
    private int height;
    private long size;
    private String fileName;
    private String fileContentType;
    private String url;
    private String thumbnailUrl;
    private String imgId;
    private String imgOutId;
    private int mainPicType;
    private String emojiType = "";

    public String getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(String emojiType) {
        this.emojiType = emojiType;
    }

    @Nullable
    public String getFileContentType() {
        return fileContentType;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    @Nullable
    public String getImgId() {
        return imgId;
    }

    @Nullable
    public String getImgOutId() {
        return imgOutId;
    }

    public long getLimitSize() {
        return PostUploadImgHelper.getUploadConfig().getSizeLimit();
    }

    public int getMainPicType() {
        return mainPicType;
    }

    public void setMainPicType(int mainPicType) {
        this.mainPicType = mainPicType;
    }

    @Nullable
    public String getObjectId() {
        return objectId;
    }

    public long getSize() {
        return size;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess || (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(thumbnailUrl));
    }

    public boolean isUploading() {
        return isUploading;
    }

    public ImageInfo setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
        return  this;
    }

    public ImageInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return  this;
    }

    public ImageInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageInfo setImgId(String imgId) {
        this.imgId = imgId;
        return this;
    }

    public ImageInfo setImgOutId(String imgOutId) {
        this.imgOutId = imgOutId;
        return this;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public ImageInfo setSize(long size) {
        this.size = size;
        return this;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public ImageInfo setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
        return this;
    }

    public ImageInfo setUploading(boolean uploading) {
        isUploading = uploading;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageInfo setWidth(int width) {
        this.width = width;
        return  this;
    }

    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("objectId", objectId);
        map.put("url", url);
        map.put("thumbnailUrl", thumbnailUrl);
        map.put("imgOutId", imgOutId);
        map.put("filePath", filePath);
        map.put("fileContentType", fileContentType);
        map.put("fileName", fileName);
        map.put("imgId", imgId);
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        map.put("size", String.valueOf(size));
        map.put("isUploading", String.valueOf(isUploading));
        map.put("isUploadSuccess", String.valueOf(isUploadSuccess));
        map.put("mainPicType", String.valueOf(mainPicType));
        return map;
    }
}
