package com.alrivik.feature.study.main.license.edit;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 相机运营位配置 (CMS, e.g. "cms_license_card_vip_guide"): one operation item per member type, each
 * with the title it shows and the page it opens. The tree gives no field names of the payload, so
 * the fields are read under the names their readers use.
 */
public class CameraOperationCmsData extends BaseCMSBizData {

    public List<CameraOperationItem> config;

    public static class CameraOperationItem {
        /** The member type the item is for (CameraOperationHelper.getUserTypeCode), -1 for unknown. */
        public int userType = -1;
        public String title;
        public String jumpUrl;
    }
}
