/*
 * Stand-in for the push SDK's vendor adapter base (com.uc.pushbase), which no public registry
 * serves: a vendor push channel with the app id, key and secret the vendor issued.
 */
package com.uc.pushbase;

public abstract class AbstractAdapter {
    private String mAppId;
    private String mAppKey;
    private String mAppSecret;

    public String getAppId() { return mAppId; }
    public void setAppId(String appId) { mAppId = appId; }

    public String getAppKey() { return mAppKey; }
    public void setAppKey(String appKey) { mAppKey = appKey; }

    public String getAppSecret() { return mAppSecret; }
    public void setAppSecret(String appSecret) { mAppSecret = appSecret; }
}
