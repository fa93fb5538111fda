/*
 * Task that synchronously asks the cloud drive file-info endpoint about one file id and reports
 * the result code and risk type as a CloudDriveFileInfoResponse. run builds the query URL, signs
 * the request with the account service, parses the JSON reply, then posts the callback through
 * ThreadManager rather than calling it on the running thread. Any throwable on the way yields a
 * response with code -1, and a null callback is allowed and simply skipped.
 */
package app.novel.clouddrive;

import android.webkit.ValueCallback;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.clouddrive.CloudDriveFileInfoResponse;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import quark.novel.util.NovelLogger;

import org.json.JSONObject;

// 查询网盘文件信息，把返回码和风险类型回调给调用方
public final class FileInfoRequest implements Runnable {
    public final String fileId;
    public final ValueCallback callback;

    public FileInfoRequest(String fileId, ValueCallback valueCallback) {
        this.fileId = fileId;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        String baseUrl = "https://drive-m.example/1/clouddrive/file/info/v2?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
        String fileId = this.fileId;
        final ValueCallback valueCallback = this.callback;
        try {
            // Each addParam call returns a new URL string; the four query flags are appended in
            // turn to the base URL.
            String fidUrl = URLUtil.addParam(baseUrl, "fid", fileId, true);
            String fullPathUrl = URLUtil.addParam(fidUrl, "_fetch_full_path", "1", true);
            String statusUrl = URLUtil.addParam(fullPathUrl, "check_status", "1", true);
            String url = URLUtil.addParam(statusUrl, "check_namespace", "1", true);

            // The same millisecond timestamp string is sent as X-U-VCODE and is the input to
            // getSign, so the two headers must be built from one value.
            long currentTimeMillis = System.currentTimeMillis();
            String kps = NovelSDKEngine.getInstance().getAccountService().getKpsWg();
            String vcode = String.valueOf(currentTimeMillis);
            String sign = NovelSDKEngine.getInstance().getAccountService().getSign(vcode);
            HttpRequest.Builder builder = Http.get(url);
            builder.contentType("application/json");
            builder.addHeader("X-U-KPS-WG", kps);
            builder.addHeader("X-U-VCODE", vcode);
            builder.addHeader("X-U-SIGN-WG", sign);
            HttpResponse response = builder.execute();

            String body = new String(response.data());
            JSONObject json = new JSONObject(body);
            // A missing code field reads as -1, the same code the catch block reports.
            int code = json.optInt("code", -1);
            // risk_type is read only on code 0; any other code, or a missing data object, leaves
            // it 0.
            int riskType = 0;
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    riskType = data.optInt("risk_type", 0);
                }
            }
            CloudDriveFileInfoResponse cloudDriveFileInfoResponse = new CloudDriveFileInfoResponse(code);
            cloudDriveFileInfoResponse.setRiskType(riskType);
            if (valueCallback != null) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public final void run() {
                        valueCallback.onReceiveValue(cloudDriveFileInfoResponse);
                    }
                });
            }
            StringBuilder sb = new StringBuilder("requestCloudDriveNovelInfo -> response=");
            sb.append(cloudDriveFileInfoResponse);
            NovelLogger.log("CloudDriveNovelHelper", sb.toString());
        } catch (Throwable e) {
            e.getMessage();
            final CloudDriveFileInfoResponse errorResponse = new CloudDriveFileInfoResponse(-1);
            if (valueCallback != null) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public final void run() {
                        valueCallback.onReceiveValue(errorResponse);
                    }
                });
            }
        }
    }
}
