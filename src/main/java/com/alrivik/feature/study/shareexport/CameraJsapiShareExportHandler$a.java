/*
 * HTTP callback that turns a response's Content-Length header into a formatted file size text on
 * the handler's view model. Any error along the way, or a failed request, posts the same error tip
 * string.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;

import fileutil.FileSizeFormatter;

public class CameraJsapiShareExportHandler$a extends HttpSimpleCallback {
    private static transient ISurgeon $surgeonFlag;
    final CameraJsapiShareExportHandler this$0;

    CameraJsapiShareExportHandler$a(CameraJsapiShareExportHandler this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        // Each callback checks the hook under its own key ("1" here, "2" below) and returns early
        // when it is supported.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, request, response});
            return;
        }
        try {
            // A missing or non-numeric header makes parseLong throw, which lands in the catch
            // below and shows the error tip instead of a size.
            this.this$0.mViewModel.getFileSizeText().postValue(FileSizeFormatter.format(Long.parseLong(response.getHeaderValue("Content-Length"))));
        } catch (Throwable e) {
            ULog.i("ShareExportHandler", "onResponse: " + e.getMessage());
            this.this$0.mViewModel.getFileSizeText().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
        }
    }

    @Override
    public void onFailure(HttpRequest request, HttpException error) {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, request, error});
            return;
        }
        ULog.i("ShareExportHandler", "onFailure: " + error.getMessage());
        // A failed request shows the same tip as a bad header, so the UI cannot tell the two
        // apart.
        this.this$0.mViewModel.getFileSizeText().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
    }
}
