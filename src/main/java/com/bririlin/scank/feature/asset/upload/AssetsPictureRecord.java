package com.bririlin.scank.feature.asset.upload;

/**
 * One picture of an asset upload task: its place in the document ([order], from 1), its name, the
 * original and the processed (result) image as local files, and their urls once uploaded.
 */
public class AssetsPictureRecord {
    private String name;
    private int order;
    private String originPath;
    private String resultPath;
    private String originUrl;
    private String resultUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** The local file of the original picture. */
    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    /** The local file of the processed picture. */
    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    /** The url of the uploaded original picture, or null before its upload. */
    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /** The url of the uploaded processed picture, or null before its upload. */
    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    @Override
    public String toString() {
        return "AssetsPictureRecord{name=" + name + ", order=" + order + ", originPath=" + originPath
                + ", resultPath=" + resultPath + ", originUrl=" + originUrl + ", resultUrl=" + resultUrl + '}';
    }
}
