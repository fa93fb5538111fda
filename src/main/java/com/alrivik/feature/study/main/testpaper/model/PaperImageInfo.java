/*
 * Extends the base image record with the fields of a processed test-paper page, all serialized by
 * fastjson under their JSONField names. These are cache ids and URLs for the origin, corrected and
 * destination images, a filter, a wipe flag, a source, an extension map and a processing state. It
 * also carries an animation flag and type, set together by setAnimationState, which
 * PaperScanController uses for the perspective preview.
 */
package com.alrivik.feature.study.main.testpaper.model;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PaperImageInfo extends BaseImageInfo {

    private boolean animated;
    private TakePicPreviewView.AnimationType animationType;
    @Keep
    public PaperImageInfo() {
        new MutableLiveData<>();
        state = State.STATE_PROCESSING;
        extInfo = new HashMap<>();
        source = "";
    }

    /**
     * Builds a random UUID string; BaseImageInfo uses it to give every instance its own id.
     */
    public static String generateId() {
        return "" + UUID.randomUUID();
    }

    /**
     * Source-retained constants for the state field: zero while processing, one on success, and
     * negative codes for the failure stages.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int STATE_FAIL_UNKNOWN = -1;
        int STATE_FAIL_IMAGE_CORRECT = -2;
        int STATE_FAIL_APPLY_FILTER = -3;
        int STATE_FAIL_DOWNLOAD = -4;
        int STATE_PROCESSING = 0;
        int STATE_SUCCESS = 1;
    }

    @JSONField(name = "ori_img_cache_id")
    public String originImageCacheId;
    @JSONField(name = "correct_image_cache_id")
    public String correctImageCacheId;
    @JSONField(name = "dst_img_cache_id")
    public String dstImageCacheId;
    @JSONField(name = "filter")
    public String filter;
    @JSONField(name = "has_wiped")
    public int hasWiped;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "ext_info")
    public Map<String, Object> extInfo;
    @JSONField(name = "state")
    public int state;

    @JSONField(name = "origin_image_url")
    public String originImageUrl;
    @JSONField(name = "correct_image_url")
    public String correctImageUrl;
    @JSONField(name = "dst_image_url")
    public String dstImageUrl;

    public String getOriginImageCacheId() {
        return originImageCacheId;
    }

    public String getCorrectImageCacheId() {
        return correctImageCacheId;
    }

    public String getDstImageCacheId() {
        return dstImageCacheId;
    }

    public String getOriginImageUrl() {
        return originImageUrl;
    }

    public String getCorrectImageUrl() {
        return correctImageUrl;
    }

    public String getDstImageUrl() {
        return dstImageUrl;
    }

    @Override
    public void setIndex(int index) {
        this.imageIndex = index;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setHasWiped(int hasWiped) {
        this.hasWiped = hasWiped;
    }

    public void setOriginImageCacheId(String originImageCacheId) {
        this.originImageCacheId = originImageCacheId;
    }

    public void setCorrectImageCacheId(String correctImageCacheId) {
        this.correctImageCacheId = correctImageCacheId;
    }

    public void setDstImageCacheId(String dstImageCacheId) {
        this.dstImageCacheId = dstImageCacheId;
    }

    public void setOriginImageUrl(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }

    public void setCorrectImageUrl(String correctImageUrl) {
        this.correctImageUrl = correctImageUrl;
    }

    public void setDstImageUrl(String dstImageUrl) {
        this.dstImageUrl = dstImageUrl;
    }

    /**
     * Sets both values together; PaperScanController passes true with PERSPECTIVE when a scan
     * result arrives.
     */
    public void setAnimationState(boolean animated, TakePicPreviewView.AnimationType animationType) {
        this.animated = animated;
        this.animationType = animationType;
    }

    public boolean isAnimated() {
        return animated;
    }

    public TakePicPreviewView.AnimationType getAnimationType() {
        return animationType;
    }

}
