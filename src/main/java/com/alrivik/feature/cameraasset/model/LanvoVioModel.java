package com.alrivik.feature.cameraasset.model;

/**
 * One page of the asset page list: the picture's id and where its picture is (local and remote).
 */
public class LanvoVioModel {
    private final String picId;
    private String localPath;
    private String remoteUrl;

    public LanvoVioModel(String picId, String localPath, String remoteUrl) {
        this.picId = picId;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
    }

    public String getPicId() {
        return picId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
