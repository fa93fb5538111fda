/*
 * Clothes filter model that turns its id into the parameter object for a clothes change. A nested
 * factory builds the "origin" entry and loads clothes groups from the "camera_selfie_clothes_res"
 * CMS config. The "origin" id means no clothes change, and any other id is sent as subcloth_id.
 * loadClothesGroups relies on createOrigin to prepend that entry to every group.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ClothesModel extends BaseFilter {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public JSONObject obtainParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (JSONObject) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        JSONObject jsonObject = new JSONObject();
        String id = getId();
        // Same test as isOrigin. Example: id "origin" gives only {"need_change_cloth":"false"},
        // while id "c7" gives need_change_cloth "true", subcloth_id "c7" and need_rotate_back
        // "false", all as strings.
        boolean isOrigin = TextUtils.equals(id, "origin");
        jsonObject.put("need_change_cloth", String.valueOf(!isOrigin));
        if (isOrigin) {
            return jsonObject;
        }
        jsonObject.put("subcloth_id", id);
        jsonObject.put("need_rotate_back", String.valueOf(false));
        return jsonObject;
    }

    /**
     * Same output as obtainParams(), except that when useBaseCloth is true and the id is not
     * "origin", subcloth_id is the fixed value "base_cloth" instead of the id.
     */
    public JSONObject obtainParams(boolean useBaseCloth) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (JSONObject) surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(useBaseCloth)});
        }
        JSONObject jsonObject = new JSONObject();
        String id = getId();
        boolean isOrigin = TextUtils.equals(id, "origin");
        jsonObject.put("need_change_cloth", String.valueOf(!isOrigin));
        if (isOrigin) {
            return jsonObject;
        }
        jsonObject.put("subcloth_id", useBaseCloth ? "base_cloth" : id);
        jsonObject.put("need_rotate_back", String.valueOf(false));
        return jsonObject;
    }

    public static class ClothesModelFactory {
        private static transient ISurgeon $surgeonFlag;

        public static ClothesModel createOrigin() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (ClothesModel) surgeon.surgeon$dispatch("2", new Object[0]);
            }
            // Built through the setters, so each field write takes the dispatch path when one is
            // registered for its key.
            ClothesModel clothesModel = new ClothesModel();
            clothesModel.setColor("#FF9C9286");
            clothesModel.setId("origin");
            clothesModel.setIcon("img_camera_cert_high.png");
            return clothesModel;
        }

        public static List<ClothesGroup> loadClothesGroups() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[0]);
            }
            CMSData<ClothesGroup> multiDataConfig = CMSService.getInstance().getMultiDataConfig("camera_selfie_clothes_res", ClothesGroup.class);
            // With no config or no list, the caller gets a new, empty, modifiable list rather than
            // null.
            if (multiDataConfig == null) {
                return new ArrayList();
            }
            List<ClothesGroup> bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList == null) {
                return new ArrayList();
            }
            // A single origin instance is shared by every group and placed at index 0, so changing
            // it affects all groups. A group without a clothes list gets a new one; each list must
            // allow inserts.
            ClothesModel originModel = createOrigin();
            for (ClothesGroup clothesGroup : bizDataList) {
                if (clothesGroup.getClothesModelList() == null) {
                    clothesGroup.setClothesModelList(new ArrayList<>());
                }
                clothesGroup.getClothesModelList().add(0, originModel);
            }
            // The returned list is the one obtained from getBizDataList, not a copy made here, now
            // carrying the inserted origin entries.
            return bizDataList;
        }
    }
}
