package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS group of smiles; key "groupName" fills the group name and the smile list is read under its
 * field's own name (the tree gives no key for it); both stay null when absent (the loader gives
 * each group a list).
 */
public class SmileGroup extends BaseCMSBizData implements FilterItemWrapper<SmileModel>, ModelGroup<SmileModel> {

    @JSONField(name = "groupName")
    public String mGroupName;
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
