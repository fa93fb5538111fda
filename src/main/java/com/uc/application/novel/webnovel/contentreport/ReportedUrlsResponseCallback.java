/*
 * Parses the bookinfo response for one host key and reports it through ReportedUrlsManager. When
 * DeviceInfo2 reports a non-zero encryption type, the body is Base64-decoded and decrypted before
 * it is read as JSON. Only code 2000000 counts as success; then the non-empty strings in
 * data.reportChapterProcess are cached and dispatched. Empty bodies, other codes, parse errors and
 * network errors dispatch a failure with a null list.
 */
package com.uc.application.novel.webnovel.contentreport;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import network.ResponseCallback;

import device.DeviceInfo2;

class ReportedUrlsResponseCallback implements ResponseCallback {
    final ReportedUrlsManager manager;
    final String hostKey;
    final ReportedUrlsManager.ReportCallback callback;

    ReportedUrlsResponseCallback(ReportedUrlsManager manager, String hostKey, ReportedUrlsManager.ReportCallback callback) {
        this.manager = manager;
        this.hostKey = hostKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(byte[] responseData, int responseCode) {
        byte[] decoded;
        ReportedUrlsManager.ReportCallback callback = this.callback;
        ReportedUrlsManager manager = this.manager;
        if (responseData != null && responseData.length > 0) {
            try {
                if (DeviceInfo2.getEncryptType() != 0) {
                    // Flag 2 is Base64.NO_WRAP, so the encoded body is read as one line without
                    // breaks.
                    decoded = DeviceInfo2.decrypt(Base64.decode(responseData, 2));
                } else {
                    decoded = responseData;
                }
                // new String uses the platform default charset, which is UTF-8 on Android.
                JSONObject resp = JSON.parseObject(new String(decoded));
                Integer code = resp.getInteger("code");
                // A missing code becomes -1, which never matches the success value.
                int statusCode = code != null ? code : -1;
                if (statusCode == 2000000) {
                    List<String> urls = new ArrayList<>();
                    JSONObject data = resp.getJSONObject("data");
                    // A success reply without data or without the array still succeeds, with an
                    // empty list that is cached as well.
                    if (data != null) {
                        JSONArray arr = data.getJSONArray("reportChapterProcess");
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                String url = arr.getString(i);
                                if (!TextUtils.isEmpty(url)) {
                                    urls.add(url);
                                }
                            }
                        }
                    }
                    // Caching happens before dispatch, so a later request for this host key within
                    // a day is answered from memory.
                    ReportedUrlsManager.cacheReportedUrls(manager, hostKey, urls);
                    ReportedUrlsManager.dispatchResult(manager, callback, true, urls);
                } else {
                    ReportedUrlsManager.dispatchResult(manager, callback, false, null);
                }
            } catch (Exception e) {
                // Decoding, decryption and JSON failures all end here and are reported as a
                // failure, leaving the cache unchanged.
                Log.e("ReportedUrlsManager", "requestReportedUrls -> Failed to parse response: " + e.getMessage());
                ReportedUrlsManager.dispatchResult(manager, callback, false, null);
            }
        } else {
            ReportedUrlsManager.dispatchResult(manager, callback, false, null);
        }
    }

    @Override
    public void onError(int responseCode, String errorMsg) {
        // Network errors leave the cache unchanged, so any earlier entry for this host key stays
        // as it was.
        ReportedUrlsManager.dispatchResult(manager, callback, false, null);
    }
}
