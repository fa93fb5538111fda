package com.alrivik.feature.study.main.detector;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS entry cms_camera_qrcode_openurl_whitelist: the addresses a scanned QR code may open
 * directly. An item of type 0 matches addresses containing its url, one of type 1 addresses
 * matching its url as a regular expression.
 */
public class QRCodeWhitelistConfig extends BaseCMSBizData {
    public List<QRCodeWhitelistConfigItem> list;

    public List<QRCodeWhitelistConfigItem> getList() {
        return list;
    }

    public static class QRCodeWhitelistConfigItem {
        public String url;
        public int type;
    }
}
