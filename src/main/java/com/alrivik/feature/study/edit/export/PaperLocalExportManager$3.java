/*
 * Builds the common export request for the current image list and sends it to the export API. It
 * picks a convertType from the result type and from whether the task carries per-page JSON, and it
 * sets ocrVersion. Each non-empty URL then becomes a JSON entry with a cookie, an edit flag, extra
 * per-page keys, optional HTML and an ext rect, and that entry is added to a batch builder. A list
 * above the page-size threshold is uploaded first and the returned URL is sent as "filesUrl"; a
 * shorter list is placed inline. Results and errors go to the captured ApiCallback.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.cloud.request.CloudApi;
import exportrequest.BatchRequestBuilder;
import exportrequest.ExportItem;
import exportrequest.ListBatchRequestBuilder;
import exportrequest.SingleBatchRequestBuilder;
import requestheader.HeaderProviderFactory;
import stats.StatsReporter;
import stringutil.UrlStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PaperLocalExportManager$3 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final ShareExportConstants.OcrVersion val$finalVer;
    /**
     * A one-element array, so the list can be supplied after construction; run reads whatever is
     * stored in slot 0 when it executes.
     */
    final List[] val$finalUrlList;
    final List val$htmlItems;
    final ApiCallback val$requestListener;
    final IExportManager.ExportResultType val$resultType;
    final ExportTaskData val$taskData;

    PaperLocalExportManager$3(List[] listArr, ExportTaskData exportTaskData, IExportManager.ExportResultType exportResultType, ShareExportConstants.OcrVersion ocrVersion, List list, ApiCallback apiCallback) {
        this.val$finalUrlList = listArr;
        this.val$taskData = exportTaskData;
        this.val$resultType = exportResultType;
        this.val$finalVer = ocrVersion;
        this.val$htmlItems = list;
        this.val$requestListener = apiCallback;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        // When the surgeon handles id "1", the whole run is handed to it and nothing below
        // executes.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        List finalList = this.val$finalUrlList[0];
        final JSONObject requestData = new JSONObject();
        requestData.put("product", "common_export");
        List<org.json.JSONObject> jsonList = this.val$taskData.jsonList;
        boolean hasJsonList = jsonList != null && !jsonList.isEmpty();
        // The default is "pic2excel". For example, WORD gives "pic2plainWord". The three word-form
        // types give "pic2formatWord2" with a non-empty jsonList and "pic2formatWord" without one.
        // Any other type with a jsonList gives "pic2formatExcel2".
        String typeString = "pic2excel";
        IExportManager.ExportResultType exportResultType = this.val$resultType;
        if (exportResultType == IExportManager.ExportResultType.WORD) {
            typeString = "pic2plainWord";
        } else if (exportResultType == IExportManager.ExportResultType.WORD_FORM_DIRECT || exportResultType == IExportManager.ExportResultType.WORD_FORM_DIRECT2 || exportResultType == IExportManager.ExportResultType.WORD_FORM_DOC_URL) {
            typeString = hasJsonList ? "pic2formatWord2" : "pic2formatWord";
        } else if (hasJsonList) {
            typeString = "pic2formatExcel2";
        }
        requestData.put("convertType", typeString);
        // V2_VER3 maps to 3 and V2_VER4 maps to 4; every other value, null included, maps to 1.
        if (this.val$finalVer == ShareExportConstants.OcrVersion.V2_VER3) {
            requestData.put("ocrVersion", 3);
        } else if (this.val$finalVer == ShareExportConstants.OcrVersion.V2_VER4) {
            requestData.put("ocrVersion", 4);
        } else {
            requestData.put("ocrVersion", 1);
        }
        // HTML mode applies only to the plain formatWord conversion, when ShareExportConstants
        // enables it for this page count, and it is switched off whenever the list exceeds the
        // threshold.
        boolean isHtmlValid = "pic2formatWord".equals(typeString) && ShareExportConstants.isHtmlEnabled(finalList.size());
        int maxImgCount = ShareExportConstants.getExportPageSizeThreshold(this.val$resultType);
        if (finalList.size() > maxImgCount) {
            isHtmlValid = false;
        }
        String cookie = PaperLocalExportManager.getCookie();
        List<String> filterList = new ArrayList<>();
        // Only an oversize list is filtered: URLs that UrlStringUtils flags as invalid are dropped
        // before the size is checked again. For example, with a threshold of 20, 22 URLs of which
        // 3 are invalid leave 19, and those 19 go inline.
        if (finalList.size() > maxImgCount) {
            for (int i = 0; i < finalList.size(); i++) {
                String url = (String) finalList.get(i);
                if (!UrlStringUtils.isInvalidUrl(url)) {
                    filterList.add(url);
                }
            }
            finalList = filterList;
        }
        // Too many images are uploaded first and sent as a files URL instead of inline
        boolean needUpload = finalList.size() > maxImgCount;
        // The list builder is the type that uploadFiles accepts, and the single builder's getFiles
        // supplies the inline "files" value.
        BatchRequestBuilder builder = needUpload ? new ListBatchRequestBuilder() : new SingleBatchRequestBuilder();
        for (int i2 = 0; i2 < finalList.size(); i2++) {
            String url2 = (String) finalList.get(i2);
            String html = null;
            // Per-page HTML and JSON are used only when their lists have the same size as
            // finalList, so indexes line up; if the sizes differ, for example after filtering,
            // both stay null.
            if (this.val$htmlItems != null && this.val$htmlItems.size() == finalList.size()) {
                html = ((ExportItem) this.val$htmlItems.get(i2)).getHtml();
            }
            org.json.JSONObject jsonObject = null;
            List<org.json.JSONObject> list2 = this.val$taskData.jsonList;
            if (list2 != null && list2.size() == finalList.size()) {
                jsonObject = this.val$taskData.jsonList.get(i2);
            }
            // Empty URLs are skipped entirely, so the builder can end up with fewer entries than
            // finalList.
            if (!TextUtils.isEmpty(url2)) {
                JSONObject urlJson = new JSONObject();
                urlJson.put("url", url2);
                urlJson.put("cookie", cookie);
                boolean isV2Edited = false;
                // Any failure while reading the edit flag, such as items being shorter than the
                // list, leaves the flag false.
                try {
                    isV2Edited = this.val$taskData.items.get(i2).isEdited();
                } catch (Exception e) {
                }
                urlJson.put("isV2Edited", Boolean.valueOf(isV2Edited));
                if (jsonObject != null) {
                    // Every key of the page JSON is copied into the entry, so a key such as "url"
                    // or "cookie" there overrides the value set above; a key that fails to copy is
                    // skipped on its own.
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        try {
                            String key = it.next();
                            urlJson.put(key, jsonObject.get(key));
                        } catch (Throwable th) {
                        }
                    }
                }
                JSONObject ext = new JSONObject();
                String rect = "0.0,0.0,1.0,0.0,1.0,1.0,0.0,1.0";
                ext.put("rect", "0.0,0.0,1.0,0.0,1.0,1.0,0.0,1.0");
                // In HTML mode the HTML is sent only for edited pages. The OCR cache can replace
                // the rect, and it can replace the url when the entry's sourceUrl equals this URL.
                // Any cache exception keeps the defaults. Outside HTML mode, any non-empty HTML is
                // sent.
                if (isHtmlValid) {
                    if (!TextUtils.isEmpty(html) && isV2Edited) {
                        urlJson.put("html", html);
                    }
                    try {
                        OcrCacheManager.CacheEntry entry = OcrCacheManager.getInstance().getCacheEntry(url2);
                        if (!(entry == null || TextUtils.isEmpty(entry.rect))) {
                            rect = entry.rect;
                            if (url2.equals(entry.sourceUrl) && !TextUtils.isEmpty(entry.url)) {
                                urlJson.put("url", entry.url);
                            }
                        }
                        ext.put("rect", rect);
                        ext.toJSONString();
                    } catch (Exception e2) {
                    }
                } else if (!TextUtils.isEmpty(html)) {
                    urlJson.put("html", html);
                }
                try {
                    if (!TextUtils.isEmpty(urlJson.getString("html"))) {
                    }
                } catch (Exception e3) {
                }
                urlJson.put("ext", ext.toJSONString());
                builder.add(urlJson);
            }
        }
        // finish is called after every entry is added and before the builder is uploaded or read.
        builder.finish();
        StatsReporter.record("word_opt", "请求数据组装完成");
        // A random UUID with its dashes removed identifies this request; it is logged and passed
        // to CloudApi.request.
        final String chid = UUID.randomUUID().toString().replace("-", "");
        ULog.i("oss_export", "chid is " + chid);
        // In the upload path the method returns at once, and the request is sent later from the
        // upload callback; a failed upload reports code 117 with the upload's message.
        if (needUpload) {
            PaperLocalExportManager.uploadFiles((ListBatchRequestBuilder) builder, new ValueCallback<Pair<Boolean, String>>() {
                private static transient ISurgeon $surgeonFlag;

                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Pair<Boolean, String> pair) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1")) {
                        surgeon1.surgeon$dispatch("1", new Object[]{this, pair});
                    } else if (!pair.first.booleanValue()) {
                        PaperLocalExportManager$3.this.val$requestListener.onError(117, pair.second);
                    } else {
                        requestData.put("filesUrl", pair.second);
                        CloudApi.request(ExportApiUrls.instance.getExportApiPath(), requestData, CommonExportResponseData.class, PaperLocalExportManager$3.this.val$requestListener, chid, true, false, 120000, HeaderProviderFactory.createHeaderProvider());
                    }
                }
            });
            return;
        }
        // The inline path puts the builder's files under "files" and uses the same endpoint,
        // timeout and header provider as the upload path.
        requestData.put("files", builder.getFiles());
        CloudApi.request(ExportApiUrls.instance.getExportApiPath(), requestData, CommonExportResponseData.class, this.val$requestListener, chid, true, false, 120000, HeaderProviderFactory.createHeaderProvider());
    }
}
