/*
 * Maps the CMS config for sign-in toasts into two nested sections, toast_info and re_signin, each
 * filled by fastjson through its @JSONField keys. All leaf values, including the durations and day
 * counts, are kept as Strings. Callers must therefore parse them and allow for null or non-numeric
 * text.
 */
package com.alrivik.feature.clouddrive.signin.videosignin;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 网盘签到toast配置，接入cms
 */
@Keep
public class CloudClockinToastConfigData extends BaseCMSBizData {

    /**
     * Null when the JSON has no toast_info object; reSignin is likewise null without re_signin.
     */
    @JSONField(name = "toast_info")
    public ToastInfo toastInfo;

    /**
     * 补签卡片
     */
    @JSONField(name = "re_signin")
    public ReSignin reSignin;

    @NonNull
    @Override
    public String toString() {
        return "CloudClockinToastConfigData{" +
                "toastInfo=" + toastInfo +
                ", reSignin=" + reSignin +
                '}';
    }

    @Keep
    public static class ToastInfo {
        @JSONField(name = "toast_title")
        public String toastTitle;

        @JSONField(name = "toast_btn")
        public String toastBtn;

        /**
         * A String rather than a number, so a value such as "3" must still be parsed before it can
         * be used as seconds.
         */
        @JSONField(name = "toast_show_sec")
        public String toastShowSec;

        @JSONField(name = "banner_title")
        public String bannerTitle;

        @JSONField(name = "banner_btn")
        public String bannerBtn;

        /**
         * Like toastShowSec, a day count kept as text.
         */
        @JSONField(name = "banner_show_day")
        public String bannerShowDay;

        @NonNull
        @Override
        public String toString() {
            return "ToastInfo{" +
                    "toastTitle='" + toastTitle + '\'' +
                    ", toastBtn='" + toastBtn + '\'' +
                    ", toastShowSec='" + toastShowSec + '\'' +
                    ", bannerTitle='" + bannerTitle + '\'' +
                    ", bannerBtn='" + bannerBtn + '\'' +
                    ", bannerShowDay='" + bannerShowDay + '\'' +
                    '}';
        }
    }

    /**
     * Holds the texts, display time and target link of the re-sign-in card; reSigninShowSec is
     * text, like toastShowSec.
     */
    @Keep
    public static class ReSignin {
        @JSONField(name = "re_signin_title")
        public String reSigninTitle;

        @JSONField(name = "re_signin_btn")
        public String reSigninBtn;

        @JSONField(name = "re_signin_show_sec")
        public String reSigninShowSec;

        /**
         * The link arrives as a plain string, and nothing here checks its form.
         */
        @JSONField(name = "re_signin_link")
        public String reSigninLink;

        @NonNull
        @Override
        public String toString() {
            return "ReSignin{" +
                    "reSigninTitle='" + reSigninTitle + '\'' +
                    ", reSigninBtn='" + reSigninBtn + '\'' +
                    ", reSigninShowSec='" + reSigninShowSec + '\'' +
                    ", reSigninLink='" + reSigninLink + '\'' +
                    '}';
        }
    }
}
