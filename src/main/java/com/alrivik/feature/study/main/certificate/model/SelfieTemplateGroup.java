/*
 * CMS data item that fastjson fills from the "groupName" and "template_list" keys; it exposes that
 * group name and the templates as a FilterItemWrapper of TemplateModel.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class SelfieTemplateGroup extends BaseCMSBizData implements FilterItemWrapper<TemplateModel> {
    @JSONField(name = "groupName")
    public String mGroupName;
    @JSONField(name = "template_list")
    public List<TemplateModel> mTemplateList;

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public List<TemplateModel> getModelList() {
        return mTemplateList;
    }
}
