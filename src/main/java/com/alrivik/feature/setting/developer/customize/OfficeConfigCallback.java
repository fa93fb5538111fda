package com.alrivik.feature.setting.developer.customize;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.files.FileUtils2;
import jsapi.JsApiCallback;

public final class OfficeConfigCallback implements JsApiCallback {
    @Override
    public final void onResult(JSApiResult result) {
        if (result.getStatus() != JSApiResult.JsResultStatus.OK) {
            ToastManager.getInstance().showToast("", 0);
            return;
        }
        String resultStr = result.getResult();
        try {
            JSONObject json = new JSONObject(resultStr);
            int status = json.optInt("status", 0);
            if (status == 0) {
                return;
            }
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray != null && dataArray.length() == 1) {
                JSONObject object = dataArray.optJSONObject(0);
                if (object != null) {
                    String fileNewPath = object.optString("file_path");
                    String fileName = FileUtils2.getPathTail(fileNewPath);
                    if ("ucoffice.json".equals(fileName)) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new OfficeConfigFactory$11(fileNewPath));
                        return;
                    }
                }
            }
            ToastManager.getInstance().showToast("配置文件应该是[ucoffice.json]", 0);
        } catch (JSONException e) {
            return;
        }
    }
}
