/*
 * Holds one named group of background colour definitions parsed from a CMS resource, plus a nested
 * lookup over all groups. getGroupList prefers the multi-data config for the resource code and
 * falls back to the hardcoded config, returning null when both are missing. findGroupName scans
 * that list and returns the first group that holds a model with the same start and end colour
 * strings as the given item.
 */
package com.alrivik.feature.study.main.certificate.color.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import util.StringUtils2;

import java.util.List;

/**
 * 自拍背景色定义组
 */
public class DravoLioGroup extends BaseCMSBizData {

    /**
     * Resource code shared by the live lookup and the hardcoded fallback lookup.
     */
    private static final String CMS_RES_CODE = "cms_selfie_bg_color_list";

    @JSONField(name = "group")
    public String groupName;
    @JSONField(name = "list")
    public List<DravoLioModel> list;

    public static class GroupLookup {
        private static transient ISurgeon $surgeonFlag;

        @Nullable
        public static List<DravoLioGroup> getGroupList() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List<DravoLioGroup>) surgeon.surgeon$dispatch("1", new Object[0]);
            }
            CMSData<DravoLioGroup> data = CMSService.getInstance().getMultiDataConfig(CMS_RES_CODE, DravoLioGroup.class);
            if (data == null) {
                data = CMSService.getInstance().getMultiHardcodeDataConfig(CMS_RES_CODE, DravoLioGroup.class);
            }
            return data != null ? data.getBizDataList() : null;
        }

        @NonNull
        public static String findGroupName(DravoLioModel selectedItem) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (String) surgeon.surgeon$dispatch("2", new Object[]{selectedItem});
            }
            // Each call fetches the group list again through getGroupList; nothing is cached here.
            List<DravoLioGroup> groupList = getGroupList();
            if (groupList != null && !groupList.isEmpty()) {
                for(DravoLioGroup group : groupList) {
                    if (group.list != null && !group.list.isEmpty()) {
                        for(DravoLioModel model : group.list) {
                            // 起止色值都相同才算匹配
                            if (StringUtils2.isEqual(model.startColorStr, selectedItem.startColorStr) && StringUtils2.isEqual(selectedItem.finishColorStr, model.finishColorStr)) {
                                return group.groupName;
                            }
                        }
                    }
                }
            }
            // Returns an empty string rather than null when no groups exist or nothing matches,
            // which keeps the NonNull contract.
            return "";
        }
    }
}
