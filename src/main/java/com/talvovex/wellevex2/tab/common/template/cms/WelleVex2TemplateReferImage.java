package com.talvovex.wellevex2.tab.common.template.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One reference image of a panel template: the image url the template starts from.
 */
@Keep
public class WelleVex2TemplateReferImage {
    @JSONField(name = "url")
    public String url;
}
