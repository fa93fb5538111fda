/*
 * CMS business payload for a pay-success toast, with two strings bound from the JSON keys
 * member_scene and toast_text through fastjson's JSONField names.
 */
package com.alrivik.feature.player.cms;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class PlayerPaySuccessToastCmsConfig extends BaseCMSBizData {
    /**
     * Both fields default to the empty string, so they stay non-null when the JSON omits a key.
     */
    @JSONField(name = "member_scene")
    public String memberScene = "";
    @JSONField(name = "toast_text")
    public String toastText = "";

    @NonNull
    @Override
    public String toString() {
        // Renders both fields in single quotes, so an empty value shows as ''.
        return "PlayerPaySuccessToastCmsConfig{" +
                "memberScene='" + memberScene + '\'' +
                ", toastText='" + toastText + '\'' +
                '}';
    }
}
