/*
 * Converts the string a download hands back into an export result. An empty value fails the owning
 * OssExportCallback with code 115 and the file name. Any other value goes to the ExportCallback's
 * onSuccess as a one-element result array, with the requested file name as its source path and the
 * stored tag.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;

public final class DownloadCallback implements ValueCallback<String> {
    public final OssExportCallback task;
    public final ExportCallback callback;
    public final String fileName;
    public final String tag;
    public DownloadCallback(OssExportCallback task, String fileName, ExportCallback callback, String tag) {
        this.task = task;
        this.fileName = fileName;
        this.callback = callback;
        this.tag = tag;
    }
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
        String str2 = str;
        OssExportCallback asyncTask = this.task;
        ExportCallback saveCallback = this.callback;
        String fileName = this.fileName;
        ULog.d("oss_export", "Download finish");
        // TextUtils.isEmpty treats null and "" alike, so both take the failure path.
        if (TextUtils.isEmpty(str2)) {
            asyncTask.onFailed(115, "download fail : " + fileName);
        } else {
            ExportCallback.Builder options = new ExportCallback.Builder().setSourcePaths(new String[]{ fileName }).setTag(tag);
            String[] strArr = new String[]{ str2 };
            saveCallback.onSuccess(strArr, options);
        }
    }
}
