/*
 * One named group of clothes models loaded from CMS, exposing its name and list through the
 * FilterItemWrapper methods. getModelList goes through getClothesModelList and getGroupName
 * returns mGroupName. Every accessor first checks the dispatcher in $surgeonFlag for its key.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class ClothesGroup extends BaseCMSBizData implements FilterItemWrapper<ClothesModel> {
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "groupName")
    public String mGroupName;

    /**
     * Filled from the "clothesList" JSON array and may be null. loadClothesGroups replaces a null
     * list with an empty ArrayList before inserting the origin model.
     */
    @JSONField(name = "clothesList")
    public List<ClothesModel> mClothesModelList;

    public List<ClothesModel> getClothesModelList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return mClothesModelList;
    }

    @Override
    public String getGroupName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return mGroupName;
    }

    @Override
    public List<ClothesModel> getModelList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Calls the getter rather than reading the field, so a dispatch for key "4" also changes
        // what this returns.
        return getClothesModelList();
    }

    public void setClothesModelList(List<ClothesModel> clothesModelList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, clothesModelList});
        } else {
            this.mClothesModelList = clothesModelList;
        }
    }

    public void setGroupName(String groupName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, groupName});
        } else {
            this.mGroupName = groupName;
        }
    }
}
