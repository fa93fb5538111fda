/*
 * Supplies the list for the lazy member config: reads multi-data CMS config
 * "cms_web_hp_member_config" and returns its business data list, or null when there is no CMS
 * data.
 */
package com.alrivik.feature.video.player;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import kotlin.jvm.functions.Function0;

public final class MemberConfigSupplier implements Function0 {
    @Override
    public final Object invoke() {
        CMSData<WebHpMemberCMSConfig> cmsData =
                CMSService.getInstance().getMultiDataConfig("cms_web_hp_member_config", WebHpMemberCMSConfig.class);
        return cmsData != null ? cmsData.getBizDataList() : null;
    }
}
