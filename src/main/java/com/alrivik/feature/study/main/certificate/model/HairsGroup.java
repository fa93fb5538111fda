/*
 * Holds one named group of hair models as parsed from CMS data, read from the JSON keys groupName
 * and hairsList.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class HairsGroup extends BaseCMSBizData implements FilterItemWrapper<HairModel> {
    @JSONField(name = "groupName")
    public String mGroupName;

    @JSONField(name = "hairsList")
    public List<HairModel> mHairsModelList;

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    public List<HairModel> getHairsModelList() {
        return mHairsModelList;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setHairsModelList(List<HairModel> hairsModelList) {
        mHairsModelList = hairsModelList;
    }

    /**
     * Delegates to getHairsModelList, so it is null for a group whose data had no hairsList unless
     * loadHairGroups has filled one in.
     */
    @Override
    public List<HairModel> getModelList() {
        return getHairsModelList();
    }
}
