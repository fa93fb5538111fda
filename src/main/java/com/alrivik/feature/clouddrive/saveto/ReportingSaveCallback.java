/*
 * Adds page context to the save-result logger. Before the parent fills report parameters, it puts
 * the page URL, an iframe flag and a content type looked up from the price info. Before the parent
 * reports a save result, it uploads HLS data through PlayResourceManager unless the runtime has
 * valid VIP.
 */
package com.alrivik.feature.clouddrive.saveto;

import savetask.AiFullscreenDetectedResult;
import savetask.AppRuntime;
import savetask.BannerChangeListener;
import savetask.DeviceStoreInfo;

import abtest.ABStyleQueryCallback;

import com.alrivik.feature.clouddrive.reporter.PlayResourceManager;

import java.util.List;
import java.util.Map;

import util.StringUtils;

class ReportingSaveCallback extends QcWebServiceLazyImpl.Logger2 {

    final String pageUrl;
    final String originUrl;
    final String priceInfo;
    final int sceneType;
    final String reportExtra;

    ReportingSaveCallback(QcWebServiceLazyImpl owner, String pageUrl, String originUrl, String priceInfo, int sceneType, String reportExtra) {
        super(owner);
        this.pageUrl = pageUrl;
        this.originUrl = originUrl;
        this.priceInfo = priceInfo;
        this.sceneType = sceneType;
        this.reportExtra = reportExtra;
    }

    @Override
    protected void fillReportParams(Map<String, String> map) {
        String pageUrl = this.pageUrl;

        if (StringUtils.hasText(pageUrl)) {
            map.put("pageurl", pageUrl);

            // is_iframe is written only when the page URL has text and differs from originUrl.
            // Otherwise the key is left out rather than set to "0".
            if (!pageUrl.equals(originUrl)) {
                map.put("is_iframe", "1");
            }
        }

        String contentType = ABStyleQueryCallback.INSTANCE.getContentType(this.priceInfo);

        if (StringUtils.hasText(contentType)) {
            map.put("web_video_price_content_type", contentType);
        }

        // These entries are put first, so if the parent puts the same keys, its values win.
        super.fillReportParams(map);
    }

    @Override
    protected void reportSaveResult(boolean success, long duration, List<BannerChangeListener> sniffedFileList, String failReason, AppRuntime sharedFileInfo, DeviceStoreInfo deviceStore, String saveType, String executeStep, AiFullscreenDetectedResult selectionCriteria, int resolutionState, int statusCode) {
        // A null runtime counts as not VIP, so the upload runs. The parent's report is called in
        // every case.
        if (sharedFileInfo == null || !sharedFileInfo.isVipValid()) {
            PlayResourceManager.getInstance()
                    .uploadHlsAtSaveTo(saveType, this.priceInfo, this.originUrl, this.pageUrl, failReason, this.sceneType, executeStep, this.reportExtra);
        }

        super.reportSaveResult(success, duration, sniffedFileList, failReason, sharedFileInfo, deviceStore, saveType, executeStep, selectionCriteria, resolutionState, statusCode);
    }
}
