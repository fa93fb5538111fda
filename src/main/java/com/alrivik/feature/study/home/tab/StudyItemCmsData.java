package com.alrivik.feature.study.home.tab;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "recent" and "all tools" entries of a camera tab's menu (from the CMS): the tabs they apply
 * to (funcIds, the unique ids of the sub tabs; empty for every tab), and for each entry its title
 * and the page it opens.
 */
@Keep
public class StudyItemCmsData {

    @Nullable
    public String funcIds;

    @Nullable
    public String historyTitle;

    @JSONField(name = "history_url")
    @Nullable
    public String historyUrl;

    @Nullable
    public String studyTitle;

    @Nullable
    public String studyUrl;
}
