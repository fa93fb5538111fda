/*
 * Holds one CMS notice item: title, subtitle, button text and image name mapped from JSON, plus a
 * local pack directory set by the manager. getImagePath joins the directory and image name once
 * and caches the result, so setPackPath must be called before the first getImagePath.
 */
package com.alrivik.feature.novel.novelmode.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class NovelModeNoticeCmsData extends BaseCMSBizData {

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * 副标题
     */
    @JSONField(name = "subtitle")
    public String subtitle;

    /**
     * 按钮文案
     */
    @JSONField(name = "btnConfirm")
    public String btnConfirm;

    /**
     * 图片名称
     */
    @JSONField(name = "img")
    public String img;

    /**
     * 图片路径
     */
    private String localImagePath;

    private String localPackPath;

    public String getImagePath() {
        if (localImagePath == null) {
            localImagePath = localPackPath + "/" + img;
        }
        return localImagePath;
    }

    public NovelModeNoticeCmsData setPackPath(String imagePackSavePath) {
        this.localPackPath = imagePackSavePath;
        return this;
    }
}
