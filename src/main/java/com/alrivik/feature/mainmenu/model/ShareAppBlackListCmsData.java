/*
 * Holds the share-app blacklist CMS entry as a list of package names. @Keep keeps these names so
 * fastjson can fill them from the "share_app_black_list" and "package_name" JSON fields.
 */
package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ShareAppBlackListCmsData extends BaseCMSBizData {

    @Keep
    public static class BlackPkgData {
        @JSONField(name = "package_name")
        public String packageName;
    }

    @JSONField(name = "share_app_black_list")
    public List<BlackPkgData> shareAppBlackList;

}
