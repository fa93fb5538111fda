package com.alrivik.feature.utoken.bean;

/**
 * How the dialog of a recognised share token looks and where it leads (from the token
 * service's build info): the business it belongs to ("quark_novel" …), the card style
 * (showType, "DEFAULT" for the plain card), title and content, the sharer's name and avatar,
 * the cover image, the button's title and colours, the background colour(s) and the page the
 * button opens (androidUrl).
 */
public class BuilderInfo {

    private String businessCode;
    private String showType;
    private String dialogTitle;
    private String dialogContent;
    private String userName;
    private String userAvatarUrl;
    private String imageUrl;
    private String buttonTitle;
    private String buttonTextColor;
    private String buttonThemeColor;
    private String bgThemeColor;
    private String androidUrl;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonThemeColor() {
        return buttonThemeColor;
    }

    public void setButtonThemeColor(String buttonThemeColor) {
        this.buttonThemeColor = buttonThemeColor;
    }

    public String getBgThemeColor() {
        return bgThemeColor;
    }

    public void setBgThemeColor(String bgThemeColor) {
        this.bgThemeColor = bgThemeColor;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
