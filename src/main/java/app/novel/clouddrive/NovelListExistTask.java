/*
 * Task that synchronously asks the novel-selector endpoint for the first page of cloud drive
 * novels and reports, as a Boolean, whether such a list exists. It signs a JSON POST the same way
 * as FileInfoRequest, then posts a BooleanCallbackTask with the outcome through ThreadManager, or
 * a FalseCallbackTask when anything throws.
 */
package app.novel.clouddrive;

import android.os.Build;
import android.webkit.ValueCallback;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import quark.novel.util.NovelLogger;

import org.json.JSONArray;
import org.json.JSONObject;

// 查询网盘小说列表是否存在，结果以 Boolean 回调
public final class NovelListExistTask implements Runnable {
    public final ValueCallback callback;

    public NovelListExistTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        final ValueCallback valueCallback = this.callback;
        try {
            JSONObject request = new JSONObject();
            JSONObject requestData = new JSONObject();
            // The request body is {"data":{...}} asking for page 1 with 30 items, sorted by time,
            // with no filters.
            requestData.put("page", 1);
            requestData.put("size", 30);
            requestData.put("sort", "time");
            requestData.put("filters", new JSONArray());
            requestData.put("search_version", 1);
            requestData.put("search_doc_type", "");
            request.put("data", requestData);
            String requestBody = request.toString();
            long currentTimeMillis = System.currentTimeMillis();
            String kps = NovelSDKEngine.getInstance().getAccountService().getKpsWg();
            String vcode = String.valueOf(currentTimeMillis);
            String sign = NovelSDKEngine.getInstance().getAccountService().getSign(vcode);
            // The endpoint URL is first resolved by the app service, then the device model from
            // Build.MODEL is appended as deviceModel.
            HttpRequest.Builder builder = Http.post(URLUtil.addParam(NovelSDKEngine.getInstance().getAppService().resolve("https://api-album.example/api/file/novel_selector?biz_scene=novel-search&uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"), "deviceModel", Build.MODEL, true), requestBody.getBytes());
            builder.contentType("application/json");
            builder.addHeader("X-U-KPS-WG", kps);
            builder.addHeader("X-U-VCODE", vcode);
            builder.addHeader("X-U-SIGN-WG", sign);
            HttpResponse response = builder.execute();

            JSONObject result = new JSONObject(new String(response.data()));
            // optInt without a fallback reads a missing code as 0, which counts as not existing.
            int code = result.optInt("code");
            JSONObject metadata;
            // True only when code is 2000000 and a metadata object has a non-null page; for
            // example {"code":2000000,"metadata":{"page":1}} gives true, while the same reply
            // without metadata gives false.
            final boolean exist = code == 2000000 && (metadata = result.optJSONObject("metadata")) != null && !metadata.isNull("page");
            ThreadManager.post(new BooleanCallbackTask(valueCallback, exist));
            NovelLogger.log("CloudDriveNovelHelper", "checkIsCloudDriveNovelListExist -> code=" + code + " cloudDriveNovelListExist=" + exist);
        } catch (Throwable e) {
            e.getMessage();
            ThreadManager.post(new FalseCallbackTask(valueCallback));
        }
    }
}
