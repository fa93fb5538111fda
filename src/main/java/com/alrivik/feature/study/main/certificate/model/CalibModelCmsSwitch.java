/*
 * Reads the CMS entries registered under CMS_RES_CODE and returns them as a list. Each element
 * maps display_name, function and upload_key from its entry's JSON.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

public class CalibModelCmsSwitch extends BaseCMSBizData {
    private static transient ISurgeon $surgeonFlag;
    public static final String CMS_RES_CODE = "cms_selfie_calib_switch";

    @JSONField(name = "display_name")
    public String displayName;

    @JSONField(name = "function")
    public String function;

    @JSONField(name = "upload_key")
    public String uploadKey;

    public static List<CalibModelCmsSwitch> getList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        CMSData<CalibModelCmsSwitch> data = CMSService.getInstance().getMultiDataConfig(CMS_RES_CODE, CalibModelCmsSwitch.class);
        // Returns the config's list as is, or null when the CMS service has no data for the code,
        // so callers must check for null. loadClothesGroups in ClothesModel returns an empty list
        // in that case instead.
        if (data != null) {
            return data.getBizDataList();
        }
        return null;
    }
}
