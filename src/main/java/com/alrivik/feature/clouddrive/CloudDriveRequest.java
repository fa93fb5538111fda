package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpResponse;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 网盘辅助工具类
 *
 */
public class CloudDriveRequest {
    /**
     * 异步发送 POST 通知请求
     *
     * @param pcUUIDs 目标列表，对应 targets 字段
     * @param source  来源，对应 source 字段
     * @param taskExtra 额外信息，对应 extra 字段
     * @param callback 请求结果回调
     */
    public static void post(JSONArray pcUUIDs, String source, JSONObject taskExtra, RequestCallback callback) {
        // Returns at once. The request and callback run on a ThreadManager worker, not on the
        // caller's thread.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new PostJsonRunnable(pcUUIDs, source, taskExtra, callback));
    }

    public interface RequestCallback {
        void onResult(Boolean success, HttpResponse httpResponse);
        // success：状态码是否为 200；httpResponse：请求返回，异常时为 null
    }
}
