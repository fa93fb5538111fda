package com.alrivik.feature.study.home.tab.biz;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The tip under the AI question camera (from the CMS): its text, its icon and the page a tap on
 * it opens.
 */
@Keep
public class VqaBottomTipCmsItem {

    @JSONField(name = "title")
    @Nullable
    public String title;

    @JSONField(name = "icon")
    @Nullable
    public String icon;

    @JSONField(name = "url")
    @Nullable
    public String url;
}
