/*
 * Fetches a per-user data string from the cloud drive's user-insight endpoint, using a
 * configurable feature list, and caches it in AppConfig so the constructor can restore it.
 * getInsight returns the in-memory value at once and calls refresh. refresh posts a background
 * request on the work thread only when forced or when the stored last-request time is older than
 * the configured interval. A reply with code 0 replaces the field and the cache, either through
 * InsightResponseCallback or through the listener variant of requestInsight, which also hands the
 * value to an InsightListener on the main thread.
 */
package com.alrivik.feature.clouddrive.user;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.BaseRequestCallback;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import util.StringUtils2;
import cms.CmsConfig;
import appconfig.AppConfig;

/**
 * 用户多维信息
 */
public class CloudUserInsightManager {
    /**
     * Comma-separated feature names sent as the "feature" query parameter; read once from CMS,
     * with the listed default.
     */
    private final String featureParams;
    /**
     * Last successful "data" string; null until a stored value or a response supplies one, and set
     * back to null by refresh with clearCache set.
     */
    private String insightData;
    private final int requestIntervalMs;

    private CloudUserInsightManager() {
        // An empty stored value leaves insightData null.
        String getData = AppConfig.getInstance().getString("34e9b762015826a3aa50164fc44c8647", "");
        if (StringUtils2.isNotEmpty(getData)) {
            insightData = getData;
        }
        requestIntervalMs = CmsConfig.getInt("cloud_user_insight_request_interval_min", 300000);
        featureParams = CmsConfig.getString("cloud_user_insight_request_feature_params",
                "member_type,member_status,backup_status,capacity,crowd_id,svip_to_expire,vip_to_expire,save_to_num,save_to_level");
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final CloudUserInsightManager instance = new CloudUserInsightManager();

        static CloudUserInsightManager getInstance() {
            return instance;
        }
    }

    public static CloudUserInsightManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The request that refresh may post finishes later, so its result shows only on a following
     * call.
     */
    public String getInsight() {
        refresh(false, false);
        return insightData;
    }

    public void refresh(boolean clearSp, boolean clearCache) {
        // With the default 300000 ms: a last request at 1,000,000 and now at 1,200,000 differ by
        // 200,000, not above 300,000, so nothing is sent; at 1,400,000 it is sent. A stored 0
        // always passes, and a last time later than now also triggers a request.
        long lastRequestTime = AppConfig.getInstance().getLong("2e79afdc3e3b6ef5f46f55acc166551c", 0);
        long now = System.currentTimeMillis();
        // Clearing happens before any request, so getInsight returns null until a new reply
        // arrives.
        if (clearCache) {
            insightData = null;
            // 清除缓存的结果
            AppConfig.getInstance().putString("34e9b762015826a3aa50164fc44c8647", "");
        }
        // clearSp 为 false，在一定时间内的多次请求，只会真正请求一次，减少请求频率
        if (clearSp || lastRequestTime > 0 && now < lastRequestTime ||
                now - lastRequestTime > requestIntervalMs) {
            ThreadManager.post(ThreadManager.THREAD_WORK, CloudUserInsightManager.this::requestInsight);
            // Stored when the request is posted, not when it succeeds, so a failed request still
            // holds off the next one for the interval.
            AppConfig.getInstance().putLong("2e79afdc3e3b6ef5f46f55acc166551c", System.currentTimeMillis());
        }
    }

    public void requestInsight() {
        String url = CloudDriveHelper.signUrl(
                URLUtil.addParam(
                        URLUtil.addParam(CloudDriveConfig.getUserInsightUrl(), "feature", featureParams, true),
                        "scene", "qk_cloud_tech_applayer", true)
        );
        HttpRequest.Builder builder = Http.get(url);
        CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
        builder.callback(new InsightResponseCallback(this)).enqueue();
    }

    /**
     * Success posts the value to the main thread, while failures, non-zero codes and parse errors
     * call onInsight(null) directly on the callback's thread.
     */
    public void requestInsight(InsightListener listener) {
        // If building or enqueuing throws, the exception is dropped and the listener is never
        // called.
        try {
            final CloudUserInsightManager manager = this;
            String url = CloudDriveHelper.signUrl(
                    URLUtil.addParam(
                            URLUtil.addParam(CloudDriveConfig.getUserInsightUrl(), "feature", featureParams, true),
                            "scene", "qk_cloud_tech_applayer", true)
            );
            HttpRequest.Builder builder = Http.get(url);
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            builder.callback(new BaseRequestCallback() {
                @Override
                protected void onFailure(int errorCode, String message) {
                    listener.onInsight(null);
                }

                @Override
                protected void onSuccess(String rsp) {
                    try {
                        JSONObject root = new JSONObject(rsp);
                        int code = root.optInt("code");
                        if (code == 0) {
                            insightData = root.optString("data");

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the field when the runnable runs, not the value parsed
                                    // just above.
                                    listener.onInsight(CloudUserInsightManager.getInsightData(manager));
                                }
                            });
                            // 缓存请求的返回的数据
                            AppConfig.getInstance().putString("34e9b762015826a3aa50164fc44c8647", insightData);
                        } else {
                            listener.onInsight(null);
                        }
                    } catch (Throwable e) {
                        listener.onInsight(null);
                    }
                }
            }).enqueue();
        } catch (Exception e) {
            // ignore
        }
    }

    static String getInsightData(CloudUserInsightManager manager) {
        return manager.insightData;
    }

    static void setInsightData(CloudUserInsightManager manager, String data) {
        manager.insightData = data;
    }

    public interface InsightListener {
        void onInsight(String rsp);
    }
}
