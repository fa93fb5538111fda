package com.alrivik.feature.bussiness.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of the CMS list of third-party monitor addresses: which placement it is for (key, such
 * as "home_doodle"), which monitor (type, such as "miaozhen"), the addresses called on exposure and
 * on click, and the page a click opens.
 */
@Keep
public class BussinessCommonUrlData extends BaseCMSBizData {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "type")
    public String type;

    public String exposureUrl;

    @JSONField(name = "click_url")
    public String clickUrl;

    public String h5Url;
}
