/*
 * Continues a share export once account info arrives. If the CMS switch is on and the account has
 * no bound mobile number, it asks for the bind window and reports error 111. Otherwise it turns
 * qualifying images into UploadItems and runs OssUploadTask on the background executor, with
 * results going to ExportSubscriber. With no image list, it reports error 109.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.task.process.TaskProcessor;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.UploadItem;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import account.AccountInfo;
import messaging.MessageManager;
import io.reactivex.Observable;

public final class ShareExportDataReceiver implements ValueCallback {
    public final PaperLocalExportManager.LocalExportSession exportManager;
    public final ExportCallback callback;
    public final ExportTaskData shareData;
    public final List resultList;

    public ShareExportDataReceiver(PaperLocalExportManager.LocalExportSession localExportSession,
                                   ExportCallback exportCallback, ExportTaskData exportDataParams, List list) {
        this.exportManager = localExportSession;
        this.callback = exportCallback;
        this.shareData = exportDataParams;
        resultList = list;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AccountInfo accountInfo = (AccountInfo) obj;

        // without a bound mobile number the bind window is shown instead of sharing
        if (("1".equals(CMSService.getInstance().getParamConfig("cms_camera_export_mobile_bind_enable", "1"))) && accountInfo != null && !accountInfo.isMobileBound()) {
            AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource("camera_share");
            AccountDefine.BindSource bindSource = new AccountDefine.BindSource("camera_share");
            AccountDefine.Style style = AccountDefine.Style.POPUP;
            ArrayList arrayList = new ArrayList();
            arrayList.add(new AccountDefine(style, AccountDefine.CallMethod.JS, loginSource, bindSource));
            // The message payload is a list of the AccountDefine request followed by "2".
            arrayList.add("2");
            MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, arrayList);

            if (callback != null) {
                callback.onError(111, PaperLocalExportManager.describeTask(shareData) + "no binded phone");
            }
            return;
        }

        if (shareData.images != null) {
            ArrayList arrayList = new ArrayList();
            for (ExportTaskData.ExportImage exportImage : shareData.images) {
                // Only images missing a tag or source path are uploaded, and images with both set
                // are left out.
                if (TextUtils.isEmpty(exportImage.tag) || TextUtils.isEmpty(exportImage.sourcePath)) {
                    UploadItem uploadItem = new UploadItem();
                    // The export path comes from exportPath, else from displayName. For example,
                    // an empty exportPath with displayName "p1.jpg" gives TaskProcessor's
                    // getFilePath("p1.jpg"). If both are empty, it stays unset.
                    if (!TextUtils.isEmpty(exportImage.exportPath)) {
                        uploadItem.setExportPath(exportImage.exportPath);
                    } else if (!TextUtils.isEmpty(exportImage.displayName)) {
                        uploadItem.setExportPath(TaskProcessor.getInstance().getFilePath(exportImage.displayName));
                    }
                    uploadItem.setDisplayName(exportImage.displayName);

                    // The path is chosen the same way: path first, else a file path derived from
                    // title.
                    if (!TextUtils.isEmpty(exportImage.path)) {
                        uploadItem.setPath(exportImage.path);
                    } else if (!TextUtils.isEmpty(exportImage.title)) {
                        uploadItem.setPath(TaskProcessor.getInstance().getFilePath(exportImage.title));
                    }
                    uploadItem.setTitle(exportImage.title);
                    arrayList.add(uploadItem);
                }
            }

            // The task runs even when no image qualifies, with an empty list. With no observeOn,
            // ExportSubscriber receives events on the thread the task emits from.
            Observable.create(new OssUploadTask(exportManager, arrayList))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getBackgroundExecutor()))
                    .subscribe(new ExportSubscriber(exportManager, resultList, shareData, callback));
        } else {
            if (callback != null) {
                callback.onError(109, "share failed shareExportData.mMiniProgramData is null " + PaperLocalExportManager.describeTask(shareData));
            }
        }
    }
}
