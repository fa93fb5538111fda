/*
 * Holds the sign-in activity settings delivered through CMS. fastjson fills each public field from
 * the JSON key named in its @JSONField, and @Keep stops the shrinker from removing or renaming
 * these members.
 */
package com.alrivik.feature.clouddrive.signin;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 网盘签到活动配置，接入cms
 */
@Keep
public class CloudSignInActivityConfigData extends BaseCMSBizData {
    /**
     * 是否可用
     */
    @JSONField(name = "enable")
    public boolean enable;

    /**
     * 活动id
     */
    @JSONField(name = "activity_ids")
    public List<String> activityIds;

    @JSONField(name = "module_code_daily")
    public String moduleCodeDaily;

    @JSONField(name = "module_code_prod")
    public String moduleCodeProd;

    @JSONField(name = "baxia_asac")
    public String baxiaAsac;

    @NonNull
    @Override
    public String toString() {
        // Shows only whether baxiaAsac is non-null and non-empty, so its value never appears where
        // this string is logged.
        return "CloudSignInActivityConfigData{" +
                "enable=" + enable +
                ", activityIds=" + activityIds +
                ", moduleCodeDaily='" + moduleCodeDaily + '\'' +
                ", moduleCodeProd='" + moduleCodeProd + '\'' +
                ", hasBaxiaAsac=" + (baxiaAsac != null && !baxiaAsac.isEmpty()) +
                '}';
    }

}
