package com.alrivik.feature.study.home.tab.biz;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample list of a camera tab: the samples, the folder their files were saved in, and how many
 * times the list opens by itself before it stays folded.
 */
@Keep
public class CameraSampleCmsData {

    @Nullable
    public String saveDir;

    public int showNum;

    @JSONField(name = "config")
    @Nullable
    public List<CameraSampleCMSItem> config;

    public int getShowNum() {
        return showNum;
    }

    /** The samples; empty when there are none. */
    @NonNull
    public List<CameraSampleCMSItem> getConfig() {
        return config != null ? config : new ArrayList<>();
    }
}
