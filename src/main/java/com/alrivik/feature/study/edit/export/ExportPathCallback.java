/*
 * Receives a parent-folder value for one keyed page, registers it with the export provider and
 * forwards it to the next callback.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.shareexport.ExportParams;

public final class ExportPathCallback implements ValueCallback2 {
    public final ExportParams exportFlag;
    public final CyleRioExportProvider provider;
    public final String key;
    public final int pageIndex;
    public final ValueCallback2 callback;

    public ExportPathCallback(ExportParams exportParams, CyleRioExportProvider cyleRioExportProvider, String key, int pageIndex, ValueCallback2 valueCallback2) {
        this.exportFlag = exportParams;
        this.provider = cyleRioExportProvider;
        this.key = key;
        this.pageIndex = pageIndex;
        this.callback = valueCallback2;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // A null or empty value is replaced by "0" and marks the export parameters invalid, yet
        // the folder is still set and "0" is still forwarded, so the chain continues; e.g. an
        // empty string leads to setParentFolder("0", key, pageIndex) and then onReceiveValue("0").
        String d = TextUtils.isEmpty(str) ? "0" : str;
        if (TextUtils.isEmpty(str)) {
            this.exportFlag.setValid(false);
        }
        this.provider.setParentFolder(d, this.key, this.pageIndex);
        this.callback.onReceiveValue(d);
    }
}
