/*
 * Holds one CMS item that grants the add-navigation JS API: the page-source prefixes allowed to
 * call it and the address of a zip file of URL prefixes. Fastjson maps both fields by the names in
 * their annotations, and they have plain getters and setters.
 */
package com.alrivik.feature.navigation.authority.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;

/**
 * 通过CMS下发数据，授予网址导航添加接口权限
 *
 * 下发业务 key : cms_quark_addnavi_jsapi_authority
 */
public class AddNavigationAuthCMSData extends BaseCMSBizData {
    // 生效来源
    @JSONField(name = "sources")
    public ArrayList sources;

    // 文件地址
    @JSONField(name = "file_url")
    public String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public ArrayList getSources() {
        return sources;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setSources(ArrayList sources) {
        this.sources = sources;
    }
}
