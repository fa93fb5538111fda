package com.alrivik.feature.utoken.bean;

/**
 * The token service's answer when a shared token is opened on this device (the "reflux" of a
 * share): {@link RefluxResponseItem} says which business the token belongs to and the page to
 * open for it.
 */
public class UTokenRefluxResponse {

    /** One resolved token: its business code and the page (androidUrl) that shows it. */
    public static class RefluxResponseItem {
        public String businessCode;
        public String androidUrl;

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        @Override
        public String toString() {
            return "RefluxResponseItem{businessCode=" + businessCode + ", androidUrl=" + androidUrl + "}";
        }
    }
}
