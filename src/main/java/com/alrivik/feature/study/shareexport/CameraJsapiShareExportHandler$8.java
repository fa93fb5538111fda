/*
 * Runs once the OCR futures have all returned and gathers the whole-OCR data synchronously. It
 * builds one OcrResultFuture per index the helper counts for the key and hands them, with the
 * helper's result list, to the handler. It then settles the shared SettableFuture with TRUE, or
 * with FALSE when the count is not positive.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;
import ocr.OcrResultFuture;

public class CameraJsapiShareExportHandler$8 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final CameraJsapiShareExportHandler this$0;
    final WebResultJsEventHelper val$helper;
    final com.google.common.util.concurrent.SettableFuture val$result;
    final String val$token;
    final String val$wholeOcrKey;

    CameraJsapiShareExportHandler$8(CameraJsapiShareExportHandler this$0, WebResultJsEventHelper webResultJsEventHelper, String str, String str2, com.google.common.util.concurrent.SettableFuture result) {
        this.this$0 = this$0;
        this.val$helper = webResultJsEventHelper;
        this.val$wholeOcrKey = str;
        this.val$token = str2;
        this.val$result = result;
    }

    @Override
    public void run() {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        // The hook, when it supports "1", replaces this body, and then the SettableFuture is not
        // set here.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ULog.i("WholeOcrMgr", "All future return, start sync get data");
        WebResultJsEventHelper helper = this.val$helper;
        String key = this.val$wholeOcrKey;
        int count = helper.getCountByBiz(key);
        List futures = new ArrayList();
        // With count 3, futures get indices 0, 1 and 2, and buildOcrParams is called again for
        // each one with the same token.
        for (int index = 0; index < count; index++) {
            futures.add(new OcrResultFuture(helper, key, CameraJsapiShareExportHandler.buildOcrParams(this.this$0, this.val$token), index));
        }
        List<AlgorithmResult2> list = helper.getResultList();
        com.google.common.util.concurrent.SettableFuture ws = this.val$result;
        if (count > 0) {
            CameraJsapiShareExportHandler.handleOcrResults(this.this$0, futures, list);
            // An empty export title after handling switches the handler to its default title.
            if (TextUtils.isEmpty(CameraJsapiShareExportHandler.getExportTitle(this.this$0))) {
                CameraJsapiShareExportHandler.setUseDefaultTitle(this.this$0, true);
            }
            ws.set(Boolean.TRUE);
            return;
        }
        ULog.i("WholeOcrMgr", "Fetch all data failed");
        // Count zero or below skips result handling and reports failure to whoever waits on the
        // future.
        ws.set(Boolean.FALSE);
    }
}
