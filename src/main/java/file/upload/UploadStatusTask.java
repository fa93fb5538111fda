/*
 * Runs after the OSS upload, asks the server for the processing state of the uploaded file, and
 * posts the outcome back through LegacyRunnableService. It reads the file id from the UploadInfo
 * that UploadTask2 stored on the shared FileUploadResult, so that task must have run first.
 * Returned data is stored on the result and chooses between SuccessNotifier with status 7 and
 * FailureNotifier with status 9.
 */
package file.upload;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.fileupload.FileUploadedData;
import com.norveza.platform.fileupload.UploadFile;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import api.ApiRequest;
import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;
import network.NetworkUtils;

/**
 * 上传到OSS后，向服务器查询文件的处理状态
 */
public final class UploadStatusTask implements Runnable {
    public final UploadHandler handler;
    public final UploadRequest request;
    public final FileUploadResult state;
    public final UploadResultListener callback;

    public UploadStatusTask(UploadHandler handler, UploadRequest request, FileUploadResult state, UploadResultListener callback) {
        this.handler = handler;
        this.request = request;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileUploadResult state = this.state;
        UploadInfo uploadInfo = state.getUploadInfo();
        // Without UploadInfo or an UploadFile no query is made, and any uploaded data already on
        // the result decides the outcome.
        if (uploadInfo != null) {
            UploadFile file = uploadInfo.getUploadFile();
            if (file != null) {
                AppAbilityApi api = ServiceLocator.find(AppAbilityApi.class);
                String url;
                // Endpoint choice matches UploadTask2: one app name uses the new address helper,
                // another the old one, and any other name gives an empty URL.
                if (api != null ? TextUtils.equals(api.getAppName(), "quark") : false) {
                    url = NetInterfaceUtil.getAddressByPathNew("/interact/api/files/upload/status");
                } else {
                    AppAbilityApi otherApi = ServiceLocator.find(AppAbilityApi.class);
                    url = (otherApi != null ? TextUtils.equals(otherApi.getAppName(), "norveza") : false)
                            ? NetInterfaceUtil.getAddressByPath("/interact/comment/api/files/upload/status") : "";
                }
                int networkFlags = NetworkUtils.flags;
                HttpRequest2<ApiRequest> apiRequest = new ApiRequest(url);
                apiRequest.addParam("fileId", file.getFileId());
                apiRequest.addParam("type", "1");
                HttpResult result = apiRequest.execute(FileUploadedData.class);
                // A failed HTTP status or code stores null, which sends the flow to the failure
                // branch below.
                state.setUploadedData(result.isSuccessStatus() && result.isSuccessCode() ? (FileUploadedData) result.getData() : null);
            }
        }
        FileUploadedData data = state.getUploadedData();
        if (data != null) {
            state.setStatus(7);
            ServiceLocator.get(LegacyRunnableService.class).post(new SuccessNotifier(callback, state));
        } else {
            state.setStatus(9);
            ServiceLocator.get(LegacyRunnableService.class).post(new FailureNotifier(callback, state));
        }
    }
}
