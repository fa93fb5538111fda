/*
 * Holds the data for one share request: the share parameters, whether the data came from a local
 * or network source, a header-info JSON object and a default icon URL. It is a plain mutable
 * holder with no validation, and each field stays null until its setter is called.
 */
package com.alrivik.feature.share.data;

import androidx.annotation.Keep;

import org.json.JSONObject;

import app.share6.ShareParams;

@Keep
public class JsShareData {
    /**
     * Source of the share data, recorded through setJsDataSource and read back unchanged.
     */
    public enum DataSource {
        LOCAL,
        NETWORK
    }
    // 分享的数据
    private ShareParams mShareData;
    // 数据源
    private DataSource mJsDataSource;

    // 头部信息的数据
    private JSONObject mHeaderInfo;

    // 默认icon
    private String mDefaultIconUrl;

    public JSONObject getHeaderInfo() {
        return mHeaderInfo;
    }

    public void setShareData(ShareParams shareData) {
        this.mShareData = shareData;
    }
    public ShareParams getShareData() {
        return this.mShareData;
    }
    public String getDefaultIconUrl() {
        return mDefaultIconUrl;
    }

    public DataSource getJsDataSource() {
        return mJsDataSource;
    }

    public void setHeaderInfo(JSONObject headerInfo) {
        this.mHeaderInfo = headerInfo;
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        this.mDefaultIconUrl = defaultIconUrl;
    }

    public void setJsDataSource(DataSource jsDataSource) {
        this.mJsDataSource = jsDataSource;
    }
}
