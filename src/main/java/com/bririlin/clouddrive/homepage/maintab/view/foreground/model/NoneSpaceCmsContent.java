/*
 * Maps one CMS content entry to a bean for fastjson. Each @JSONField names the JSON key bound to
 * its field, and the plain getters and setters give the parser and callers access to it. The item
 * model holds a list of these under its content key. Fields start as null, or 0 for contentType,
 * except cardId and actId, which start as an empty string.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class NoneSpaceCmsContent extends BaseCMSBizData {
    /**
     * cardId and actId are package-private and start empty, so their getters return "" rather than
     * null when the JSON omits the key. Setting them to null still replaces that default.
     */
    @JSONField(name = "card_id")
    String cardId = "";
    @JSONField(name = "act_id")
    String actId = "";
    /**
     * btnImg and the string fields below have no initializer, so callers must expect null for any
     * key absent from the JSON.
     */
    @JSONField(name = "btn_img")
    private String btnImg;
    @JSONField(name = "btn_title")
    private String btnTitle;
    @JSONField(name = "btn_title_color")
    private String btnTitleColor;
    /**
     * contentType is a primitive int, so a missing key leaves it at 0.
     */
    @JSONField(name = "content_type")
    private int contentType;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "label_img")
    private String labelImg;
    @JSONField(name = "sub_title")
    private String subTitle;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "title_color")
    private String titleColor;
    @JSONField(name = "unique_id")
    private String uniqueId;
    @JSONField(name = "vip_scene")
    private String vipScene;

    public String getActId() {
        return this.actId;
    }

    public String getBtnImg() {
        return this.btnImg;
    }

    public String getBtnTitle() {
        return this.btnTitle;
    }

    public String getBtnTitleColor() {
        return this.btnTitleColor;
    }

    public String getCardId() {
        return this.cardId;
    }

    public int getContentType() {
        return this.contentType;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLabelImg() {
        return this.labelImg;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getVipScene() {
        return this.vipScene;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setBtnTitleColor(String btnTitleColor) {
        this.btnTitleColor = btnTitleColor;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Setting 0 here cannot be told apart from a payload that left the key out.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setVipScene(String vipScene) {
        this.vipScene = vipScene;
    }
}
