package com.bririlin.magicfeatures.vcs;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** CMS "ucv_cloud_saveto_title_blacklist" (legacy): the name of the title word list file in its resource pack. */
public class VcsConfigData extends BaseCMSBizData {
    public String txtfile;
}
