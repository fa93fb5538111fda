/*
 * Models one hair-style choice keyed by id and loads the hair groups from the
 * camera_selfie_hairs_res CMS config. loadHairGroups puts one origin model at the front of each
 * group so every group offers it first, and obtainParams turns the chosen id into two request
 * fields.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.List;

@Keep
public class HairModel extends BaseFilter {
    @Override
    public String getId() {
        return mId;
    }

    /**
     * need_change_hair is the string "true" or "false", and it is "false" only for the origin id;
     * a null id yields "true". hair_id carries the id unchanged.
     */
    @Override
    public JSONObject obtainParams() {
        JSONObject item = new JSONObject();
        final String id = getId();
        item.put("need_change_hair", String.valueOf(!TextUtils.equals(id, "origin")));
        item.put("hair_id", id);
        return item;
    }

    public static class HairModelProvider {

        public static HairModel createOriginModel() {
            HairModel origin = new HairModel();
            origin.setColor("#99000000");
            origin.setId("origin");
            origin.setIcon("img_camera_cert_high.png");
            return origin;
        }

        /**
         * Returns a new empty list when the config or its data list is missing, so callers never
         * get null.
         */
        public static List<HairsGroup> loadHairGroups() {
            CMSData<HairsGroup> cmsData = CMSService.getInstance().getMultiDataConfig("camera_selfie_hairs_res", HairsGroup.class);
            if (cmsData == null) {
                return new ArrayList<>();
            }
            List<HairsGroup> dataList = cmsData.getBizDataList();
            if (dataList == null) {
                return new ArrayList<>();
            }
            // One shared origin instance goes to index 0 of every group. A group without a list
            // gets a new one; each list must be mutable, or add throws.
            final HairModel origin = HairModelProvider.createOriginModel();
            for (HairsGroup group : dataList) {
                if (group.getHairsModelList() == null) {
                    group.setHairsModelList(new ArrayList<>());
                }
                group.getHairsModelList().add(0, origin);
            }
            return dataList;
        }

    }
}
