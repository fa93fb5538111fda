package com.meltabex.homepage.model.popactivity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One operation pop-up ("activity") of the scan home: its configuration as CMS delivers it.
 */
public class PopActivityItem {

    /** The configured pop-up: its id, the image it shows and the page a tap opens. */
    @Keep
    public static class Data extends BaseCMSBizData {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "target_url")
        public String target_url;
    }

    @NonNull
    private final Data data;

    public PopActivityItem(@NonNull Data data) {
        this.data = data;
    }

    @NonNull
    public Data getData() {
        return data;
    }
}
