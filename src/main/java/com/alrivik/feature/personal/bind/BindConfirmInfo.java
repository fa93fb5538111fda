/*
 * Carries what the bind-confirmation window needs: the two apps to show, an optional agreement
 * URL, and a bind type and extra object that are sent on when the user confirms. Instances come
 * from the nested Builder. It fills one object in place and checks the apps only in build().
 */
package com.alrivik.feature.personal.bind;

public class BindConfirmInfo {

   private String agreementUrl;
   private BindApp firstApp;
   private BindApp secondApp;
   private int bindType;
   private Object extra;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public BindApp getFirstApp() {
        return firstApp;
    }

    public int getBindType() {
        return bindType;
    }

    public Object getExtra() {
        return extra;
    }

    public BindApp getSecondApp() {
        return secondApp;
    }

    public static class Builder {
       private BindConfirmInfo confirmInfo;

        /**
         * bindType and extra are fixed here; the other fields start null and are set by the with
         * methods.
         */
        public Builder(int bindType, Object extra) {
            confirmInfo = new BindConfirmInfo(bindType, extra);
        }

        public Builder withAgreementUrl(String agreementUrl) {
            confirmInfo.agreementUrl = agreementUrl;
            return this;
        }

        public Builder withFirstApp(BindApp bindApp) {
            confirmInfo.firstApp = bindApp;
            return this;
        }

        public Builder withSecondApp(BindApp bindApp) {
            confirmInfo.secondApp = bindApp;
            return this;
        }

        public BindConfirmInfo build() {
           // Both apps are required and must differ; because enum constants are unique, == rejects
           // the same app given twice. build() returns the builder's own instance, so with calls
           // made afterwards still change it.
           if (confirmInfo.firstApp == null || confirmInfo.secondApp == null || confirmInfo.firstApp == confirmInfo.secondApp) {
               throw new IllegalArgumentException("params error...");
           }
           return confirmInfo;
        }
    }

    BindConfirmInfo(int bindType, Object extra) {
        this.bindType = bindType;
        this.extra = extra;
    }

    /**
     * Each constant holds a display name, a color key that the window resolves through
     * ResourceUtil.getColor, and an icon file name.
     */
    public enum BindApp {
        QUARK("夸克网盘", "default_background_white", "clouddrive.png"),
        TAOBAO("淘宝", "login_taobao_bg_color", "taobao.svg"),
        ALIPAY("支付宝", "login_alipay_bg_color", "clound_alipay.svg")
        ;
        private String mAppName;
        private String mAppColor;
        private String mAppIcon;

        BindApp(String appName, String appColor, String appIcon) {
            this.mAppName = appName;
            this.mAppColor = appColor;
            this.mAppIcon = appIcon;
        }

        public String getAppColor() {
            return mAppColor;
        }

        public String getAppIcon() {
            return mAppIcon;
        }

        public String getAppName() {
            return mAppName;
        }
    }
}
