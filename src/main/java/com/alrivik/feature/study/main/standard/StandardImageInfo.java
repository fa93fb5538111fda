/*
 * Mutable record of one image in the standard capture flow. It pairs path and url strings for
 * source, preview, crop, enhance and temp stages, plus an export path, a free extras2 map and an
 * upload task. Six of the strings have getters and setters; tempUrl, tempPath, exportPath, extras2
 * and uploadTask are reached only as public fields. The clear methods reset a stage's path and url
 * together.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.HashMap;
import java.util.Map;

import region.RemoveRegionInfo;

public class StandardImageInfo extends BaseImageInfo {

    public String sourcePath;
    public String previewPath;
    public String cropUrl;
    public String cropPath;
    public String enhanceUrl;
    public String enhancePath;
    public String tempUrl;
    public String tempPath;
    public String exportPath;
    /**
     * Each instance starts with its own empty HashMap, which is not synchronized and can be
     * replaced because the field is public.
     */
    public Map<String, Object> extras2 = new HashMap<>();

    /**
     * Null until a caller assigns it.
     */
    public RemoveRegionInfo uploadTask;

    public void setEnhanceUrl(String enhanceUrl) {
        this.enhanceUrl = enhanceUrl;
    }

    /**
     * Both crop values are cleared together so a url never outlives its path.
     */
    public void clearCropFields() {
        cropPath = null;
        cropUrl = null;
    }

    /**
     * Same pairing as clearCropFields, for the enhance stage.
     */
    public void clearEnhanceFields() {
        enhancePath = null;
        enhanceUrl = null;
    }

    public String getCropPath() {
        return cropPath;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getEnhancePath() {
        return enhancePath;
    }

    public String getEnhanceUrl() {
        return enhanceUrl;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setEnhancePath(String enhancePath) {
        this.enhancePath = enhancePath;
    }
}
