/*
 * Collects the results of saving the pages of one export and reports once the last page's callback
 * fires. Each instance adds its non-empty saved path to a list shared by all pages and passes it
 * to ScreenUtilHelper.sendBroadcast.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import appcontext.AppContextHolder;

import java.util.List;

public final class PageSaveCallback implements ValueCallback {
    public final List savedPaths;
    public final int pageIndex;
    public final CommonExportResponseData responseData;
    public final ExportCallback callback;

    public PageSaveCallback(List<String> savedPaths, int pageIndex, CommonExportResponseData commonExportResponseData, ExportCallback exportCallback) {
        this.savedPaths = savedPaths;
        this.pageIndex = pageIndex;
        this.responseData = commonExportResponseData;
        this.callback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        List list = this.savedPaths;
        ExportCallback exportCallback = this.callback;
        String str = (String) obj;
        try {
            // An empty path is skipped, and exceptions while adding or broadcasting are swallowed,
            // so one bad page does not stop the final report.
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
                ScreenUtilHelper.INSTANCE.sendBroadcast(AppContextHolder.getContext(), str);
            }
        } catch (Exception unused) {
        }
        int i = this.pageIndex;
        // Completion goes by this callback's index, not by how many paths were collected: with
        // three pages only index 2 reports, passing whatever paths the list holds at that moment.
        if (i >= this.responseData.getData().getMultiData().size() - 1) {
            try {
                exportCallback.onSuccess((String[]) list.toArray(new String[list.size()]), new ExportCallback.Builder().setShowResult(false).setOpenDialog(ExportCallback.OpenDialog.GALLERY));
            } catch (Exception unused2) {
                // If building or delivering the result throws, the callback still gets onSuccess
                // with null paths and options.
                exportCallback.onSuccess(null, null);
            }
        }
    }
}
