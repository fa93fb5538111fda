package com.rallevo.uploader.client;

import com.uc.sdk.ulog.ULog;
import com.rallevo.uploader.utils.UploadHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import observer.UploadObserver;
import upload.BizFileFinder;
import upload.UploadFileInfo;

public class BizUploadTask extends BaseUploadTask {

    private final BizFileFinder bizFinder;
    private final UploadParams request;

    public BizUploadTask(BizFileFinder finder, UploadClient client, UploadParams request,
                         WeakReference<UploadObserver> callback) {
        super(client, request.extras, callback);
        this.bizFinder = finder;
        this.request = request;
    }

    public void upload() {
        List<UploadFileInfo> files;
        try {
            files = bizFinder.findFiles(request);
        } catch (Throwable t) {
            String status = "find biz file error: '" + t.getMessage() + "'";
            params.put("wk_msg", status);
            callbackProxy.onStatus("", "", params);
            return;
        }
        if (files.isEmpty()) {
            params.put("wk_msg", "no logs for BizFileFinder 'btrace'");
            callbackProxy.onStatus("", "", params);
            ULog.w("ULog.BizUploadTask", "no logs for BizFileFinder 'btrace'");
            return;
        }
        for (UploadFileInfo fileInfo : files) {
            HashMap<String, String> uploadParams = new HashMap<String, String>(params);
            uploadParams.put("wk_ulogFilename", fileInfo.getFile().getName());
            callbackProxy.onStart("", "", uploadParams);
            ULog.w("ULog.BizUploadTask", "begin to upload file " + fileInfo.getFile().getName());
            UploadHelper.uploadFile(fileInfo.getType(), fileInfo.getFile(), client, callbackProxy,
                    "", "", uploadParams, fileInfo.getCleanStrategy());
        }
    }
}
