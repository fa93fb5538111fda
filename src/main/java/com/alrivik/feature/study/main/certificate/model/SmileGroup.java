package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS group of smiles; keys "groupName" and "smile_list" fill the fields, which stay null when
 * absent (the loader gives each group a list).
 */
public class SmileGroup extends BaseCMSBizData implements FilterItemWrapper<SmileModel>, ModelGroup<SmileModel> {

    @JSONField(name = "groupName")
    public String mGroupName;
    @JSONField(name = "smile_list")
    public List<SmileModel> mSmileList;

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public List<SmileModel> getModelList() {
        return mSmileList;
    }
}
