package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.List;

/**
 * A template of the certificate editor, as the CMS configures it: a look that brings its own
 * clothes and hair. The id "origin" is no template.
 */
@Keep
public class TemplateModel extends BaseFilter {

    @JSONField(name = "clothes")
    public ClothesModel clothesModel;
    @JSONField(name = "hair")
    public HairModel hairModel;

    /**
     * need_change_template is "false" only for the origin; any other id also sends its
     * template_id and the values of its clothes and hair.
     */
    @Override
    public JSONObject obtainParams() {
        JSONObject item = new JSONObject();
        String id = getId();
        boolean origin = TextUtils.equals(id, "origin");
        item.put("need_change_template", String.valueOf(!origin));
        if (origin) {
            return item;
        }
        item.put("template_id", id);
        if (clothesModel != null) {
            item.putAll(clothesModel.obtainParams());
        }
        if (hairModel != null) {
            item.putAll(hairModel.obtainParams());
        }
        return item;
    }

    public static class TemplateModelFactory {

        public static final String CMS_KEY = "camera_selfie_template_res";

        /** No template: the origin, with the origin clothes and hair. */
        public static TemplateModel createOrigin() {
            TemplateModel origin = new TemplateModel();
            origin.setColor("#99000000");
            origin.setId("origin");
            origin.setIcon("img_camera_cert_high.png");
            origin.clothesModel = ClothesModel.ClothesModelFactory.createOrigin();
            origin.hairModel = HairModel.HairModelProvider.createOriginModel();
            return origin;
        }

        public static TemplateModel createDefault() {
            return createOrigin();
        }

        /**
         * The template groups from the CMS, each starting with the origin (one instance shared by
         * all); an empty list when none is configured.
         */
        public static List<SelfieTemplateGroup> loadTemplateGroups() {
            CMSData<SelfieTemplateGroup> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, SelfieTemplateGroup.class);
            if (cmsData == null || cmsData.getBizDataList() == null) {
                return new ArrayList<>();
            }
            List<SelfieTemplateGroup> groups = cmsData.getBizDataList();
            TemplateModel origin = createOrigin();
            for (SelfieTemplateGroup group : groups) {
                if (group.mTemplateList == null) {
                    group.mTemplateList = new ArrayList<>();
                }
                group.mTemplateList.add(0, origin);
            }
            return groups;
        }
    }
}
