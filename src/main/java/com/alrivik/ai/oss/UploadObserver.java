/*
 * Reports each upload result to MellaZoReporter. It measures the time from subscription to the
 * result or error, then sends the file fields, the optional size and phase timings from
 * UploadMetrics, and either the returned material id or the failure details. onComplete reports
 * nothing, and every onNext sends its own report.
 */
package com.alrivik.ai.oss;

import com.alrivik.feature.searchpage.mellazo.MellaZoReporter;
import io.reactivex.disposables.Disposable;
import reactive.Observer2;

import java.util.HashMap;

class UploadObserver implements Observer2 {
    final String bizType;
    final String subType;
    final String eventName;
    final String fileUrl;
    final String fileName;
    final String fileMd5;
    final String fileType;
    /**
     * Zero until onSubscribe sets it; a report sent before that would give the current epoch time
     * in millis as its cost.
     */
    long startTime;
    final UploadMetrics metrics;

    UploadObserver(String bizType, String subType, String eventName, String fileUrl, String fileName, String fileMd5, String fileType, UploadMetrics metrics) {
        this.bizType = bizType;
        this.subType = subType;
        this.eventName = eventName;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileMd5 = fileMd5;
        this.fileType = fileType;
        this.metrics = metrics;
        startTime = 0;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onNext(Object o) {
        // The emitted value is cast directly, so a value of any other type throws
        // ClassCastException here.
        reportResult(true, (AIOssCallbackResponse) o, null);
    }

    @Override
    public void onError(Throwable e) {
        reportResult(false, null, e);
    }

    @Override
    public void onComplete() {
    }

    private void reportResult(boolean success, AIOssCallbackResponse result, Throwable throwable) {
        long cost = System.currentTimeMillis() - startTime;
        HashMap<String, Object> args = new HashMap<>();
        args.put("file_url", fileUrl);
        args.put("file_name", fileName);
        args.put("file_md5", fileMd5);
        args.put("file_type", fileType);

        // A null metrics skips all size and timing keys; when metrics is present, all four stats
        // are read without null checks, so each must be set.
        if(metrics != null) {
            if(metrics.fileInfo != null) {
                // file size in KB
                args.put("indavg_1", metrics.fileInfo.fileSize / 1024L);
                args.put("dim_5", String.valueOf(metrics.fileInfo.fileType).toLowerCase());
            }
            // A timing key is added only for a positive cost, so a phase that cost zero leaves its
            // key out.
            if(metrics.initStat.getCost() > 0) {
                args.put("indavg_2", metrics.initStat.getCost());
            }
            if(metrics.uploadStat.getCost() > 0) {
                args.put("indavg_3", metrics.uploadStat.getCost());
            }
            if(metrics.completeStat.getCost() > 0) {
                args.put("indavg_4", metrics.completeStat.getCost());
            }
            if(metrics.chunkStat.getCost() > 0) {
                args.put("indavg_5", metrics.chunkStat.getCost());
            }
        }

        // errCode stays null on success; on failure it is empty unless an AIOssException supplies
        // its fail-at value.
        String errCode = null;
        if (success) {
            if(result != null && result.data != null) {
                args.put("material_id", result.data.ws_gid);
            }
        } else {
            errCode = "";
            // Other throwables add no request details or message, only the common file fields.
            if (throwable instanceof AIOssException) {
                AIOssException ossException = (AIOssException) throwable;
                errCode = ossException.getFailAt();
                args.put("req_url", ossException.getReqUrl());
                args.put("req_body", ossException.getReqBody());
                args.put("error_msg", throwable.getMessage());
                args.put("dim_6", ossException.getCode());
            }
        }
        MellaZoReporter.report(bizType, subType, eventName, success, cost, errCode, args);
    }
}
