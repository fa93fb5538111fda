package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.List;

/**
 * A smile (expression) effect of the certificate editor, as the CMS configures it; the id "origin"
 * keeps the face as it is.
 */
@Keep
public class SmileModel extends BaseFilter {

    /**
     * need_change_smile is "false" only for the origin; any other id also sends its smile_id.
     */
    @Override
    public JSONObject obtainParams() {
        JSONObject item = new JSONObject();
        String id = getId();
        boolean origin = TextUtils.equals(id, "origin");
        item.put("need_change_smile", String.valueOf(!origin));
        if (!origin) {
            item.put("smile_id", id);
        }
        return item;
    }

    public static class SmileModelFactory {

        public static final String CMS_KEY = "camera_selfie_smile_res";

        /** The smile that keeps the face as it is. */
        public static SmileModel createDefault() {
            SmileModel origin = new SmileModel();
            origin.setColor("#99000000");
            origin.setId("origin");
            origin.setIcon("img_camera_cert_high.png");
            return origin;
        }

        /**
         * The smile groups from the CMS, each starting with the origin smile (one instance shared
         * by all); an empty list when none is configured.
         */
        public static List<SmileGroup> loadSmileGroups() {
            CMSData<SmileGroup> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, SmileGroup.class);
            if (cmsData == null || cmsData.getBizDataList() == null) {
                return new ArrayList<>();
            }
            List<SmileGroup> groups = cmsData.getBizDataList();
            SmileModel origin = createDefault();
            for (SmileGroup group : groups) {
                if (group.mSmileList == null) {
                    group.mSmileList = new ArrayList<>();
                }
                group.mSmileList.add(0, origin);
            }
            return groups;
        }
    }
}
