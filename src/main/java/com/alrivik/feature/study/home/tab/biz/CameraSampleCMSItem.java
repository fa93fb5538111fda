package com.alrivik.feature.study.home.tab.biz;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One sample of a camera tab's sample list (from the CMS, or packed with the app): its title, its
 * small picture (a file under saveDir, in the app's assets when inAssets, or an address), and the
 * page its click opens.
 */
@Keep
public class CameraSampleCMSItem {

    @JSONField(name = "title")
    @Nullable
    public String title;

    @Nullable
    public String smallImage;

    /** The folder the sample's files were saved in. */
    @Nullable
    public String saveDir;

    /** Whether the sample's files are packed in the app's assets. */
    public boolean inAssets;

    /** The address the sample opens; null opens nothing. */
    @JSONField(name = "action")
    @Nullable
    public String action;

    @Nullable
    public String getTitle() {
        return title;
    }

    /** The local file of the sample's picture, once loaded; reloaded when it is gone. */
    @Nullable
    private transient com.google.common.util.concurrent.ListenableFuture<String> filePathFuture;

    public boolean getInAssets() {
        return inAssets;
    }

    @Nullable
    public String getSampleImage() {
        return smallImage;
    }

    @Nullable
    public String getSaveDir() {
        return saveDir;
    }

    @JSONField(serialize = false, deserialize = false)
    @Nullable
    public com.google.common.util.concurrent.ListenableFuture<String> getFilePathFuture() {
        return filePathFuture;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setFilePathFuture(@Nullable com.google.common.util.concurrent.ListenableFuture<String> filePathFuture) {
        this.filePathFuture = filePathFuture;
    }
}
