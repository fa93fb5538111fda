package com.alrivik.feature.study.pdf;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Stat of the end of a pictures-to-PDF export: the biz, the result code, the size and the time. */
final class BackupSubCardListener {

    private BackupSubCardListener() {
    }

    static void statExportResult(PicturesPDFResult result, String biz) {
        HashMap<String, String> params = StatAgent.newParams();
        params.put("biz", biz == null ? "" : biz);
        if (result != null) {
            params.put("code", String.valueOf(result.getCode()));
            params.put("file_size", String.valueOf(result.getFileSize()));
            params.put("cost", String.valueOf(result.getTotalTime()));
        }
        StatAgent.onCustomEvent("pictures_pdf_export_result", params);
    }
}
