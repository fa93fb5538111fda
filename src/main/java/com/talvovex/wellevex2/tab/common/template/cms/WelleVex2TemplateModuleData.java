package com.talvovex.wellevex2.tab.common.template.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One CMS module of the panel's templates (cms_zd_ai_pic_template and the video key); CmsTemplateProvider
 * keeps the first module it gets.
 */
@Keep
public class WelleVex2TemplateModuleData {
    @JSONField(name = "templateList")
    public List<WelleVex2TemplateData> templateList;
}
