package com.alrivik.feature.study.edit.classify;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.banner.BannerUIData;

import classifytask.ClassifyInfo;

/**
 * The banner of a classified page: its texts come from the config of the classification, and it
 * keeps the classification result, whose kind decides what a tap on the banner opens.
 */
public class ClassifyBannerData extends BannerUIData {

    @NonNull
    private final ClassifyInfo info;

    public ClassifyBannerData(@NonNull PaperClassifyConfigProvider.ClassifyConfig config, @NonNull ClassifyInfo info) {
        super(config);
        this.info = info;
    }

    /** The classification result the banner was made for. */
    @NonNull
    public ClassifyInfo getInfo() {
        return info;
    }

    @NonNull
    public ClassifyInfo getClassifyResult() {
        return info;
    }
}
