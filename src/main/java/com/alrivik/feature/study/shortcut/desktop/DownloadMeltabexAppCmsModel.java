/*
 * Holds one entry of the server-side config behind the download-promotion dialog. fastjson fills
 * the public fields from the JSON keys named in each JSONField annotation, and the dialog handler
 * reads them through the getters. RES_CODE is the key the handler passes to CMSService to fetch
 * the list of these entries.
 */
package com.alrivik.feature.study.shortcut.desktop;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class DownloadMeltabexAppCmsModel extends BaseCMSBizData {
    /**
     * Resource key passed to CMSService.getMultiDataConfig; changing it changes which config is
     * loaded.
     */
    public static final String RES_CODE = "cms_download_meltabex_app_config";

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "sub_title")
    public String subTitle;
    @JSONField(name = "image")
    public String imgResUrl;
    @JSONField(name = "leftText")
    public String leftText;
    @JSONField(name = "rightText")
    public String rightText;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    /**
     * Kept as a string: the handler shows the dialog only when this equals "1", so null, empty or
     * any other value hides it.
     */
    @JSONField(name = "isShow")
    public String isShow;

    /**
     * The no-argument constructor is package-private, so code outside this package can't create
     * instances directly.
     */
    DownloadMeltabexAppCmsModel() {}

    public String getImgResUrl() {
        return imgResUrl;
    }

    public void setImgResUrl(String imgResUrl) {
        this.imgResUrl = imgResUrl;
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Setters return this so calls can be chained; setImgResUrl is the one setter that returns
     * void.
     */
    public DownloadMeltabexAppCmsModel setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public String getRightText() {
        return rightText;
    }

    public DownloadMeltabexAppCmsModel setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public DownloadMeltabexAppCmsModel setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DownloadMeltabexAppCmsModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public DownloadMeltabexAppCmsModel setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getIsShow() {
        return isShow;
    }

    public DownloadMeltabexAppCmsModel setIsShow(String isShow) {
        this.isShow = isShow;
        return this;
    }
}
