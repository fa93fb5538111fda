/*
 * Validates a create request, then on the main thread packs the URL, group id and context into a
 * JSON object and hands it to CDPManager, turning its untyped result into CreateWebViewCallback
 * calls. A process-wide singleton owns one main-looper Handler, so every request runs on the UI
 * thread in posting order. Input errors are reported synchronously before anything is queued.
 * Manager failures and result-parsing errors arrive later through onFail. isFeatureEnable is a
 * separate gate that combines a settings flag with a web core capability check.
 */
package com.uc.compass.export.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.agent.CDPManager;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.webview.export.extension.ICoreVersion;

/**
 * CDP 服务
 * 提供创建并加载 WebView 的接口
 */
public class CDPService {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile CDPService instance;
    
    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    private CDPService() {
    }
    
    /**
     * 获取 CDPService 实例
     */
    public static CDPService getInstance() {
        if (instance == null) {
            synchronized (CDPService.class) {
                if (instance == null) {
                    instance = new CDPService();
                }
            }
        }
        return instance;
    }
    
    /**
     * 创建并加载 WebView
     * 
     * @param context 上下文
     * @param url 要加载的 URL
     * @param groupId WebView 分组标识
     * @param callback 创建结果回调
     * @return 是否请求已发送
     */
    public boolean createWebView(Context context, String url, String groupId, CreateWebViewCallback callback) {
        // Each validation failure calls onFail on the caller's thread before returning false; with
        // a null callback the caller only sees the false return.
        if (context == null) {
            if (callback != null) {
                callback.onFail("context cannot be null");
            }
            return false;
        }
        
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("url cannot be empty");
            }
            return false;
        }
        
        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFail("groupId cannot be empty");
            }
            return false;
        }
        
        // The true returned below means the task was queued, not that a WebView exists; the
        // outcome comes only through the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("url", url);
                    data.put("groupId", groupId);
                    // The Context object itself is placed in the map, so this request carries a
                    // live object, not only text values.
                    data.put("context", context);
                    
                    CDPManager.getInstance().createWebView(data, null, new IDataCallback<Object>() {
                        @Override
                        public void onFail(String info) {
                            if (callback != null) {
                                callback.onFail(info);
                            }
                        }
                        
                        @Override
                        public void onSuccess(Object result) {
                            if (callback != null) {
                                try {
                                    // A result that is not a JSONObject throws ClassCastException
                                    // here, and the catch below turns it into onFail; fastjson's
                                    // getBooleanValue yields false for a missing key.
                                    JSONObject resultObj = (JSONObject) result;
                                    callback.onSuccess(
                                        resultObj.getBooleanValue("success"),
                                        resultObj.getString("groupId"),
                                        resultObj.getBooleanValue("alreadyExists")
                                    );
                                } catch (Exception e) {
                                    Log.e("CDPService", "Error parsing createWebView result", e);
                                    callback.onFail("Error parsing result: " + e.getMessage());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures thrown synchronously while building the request or calling
                    // the manager; these also reach the callback as onFail.
                    Log.e("CDPService", "Error in createWebView", e);
                    if (callback != null) {
                        callback.onFail("Failed to create WebView: " + e.getMessage());
                    }
                }
            }
        });
        
        return true;
    }
    
    /**
     * 检查 CDP 功能是否可用
     * 包括：
     * 1. 业务侧是否开启 (cps_enable_mos)
     * 2. 内核是否支持该特性
     * 
     * @return 是否支持并启用 CDP
     */
    public boolean isFeatureEnable() {
        // The business switch is checked first, so the core is not queried when the setting is
        // off.
        if (!Settings.getInstance().getBoolean("cps_enable_mos")) {
            return false;
        }
        try {
            // Any Throwable from the core version lookup, including linkage errors, is treated as
            // unsupported and falls through to false.
            return ICoreVersion.Instance.get().isCoreFeatureSupported(16);
        } catch (Throwable ignored) {
        
        }
        return false;
    }
    
    /**
     * 创建 WebView 回调接口
     */
    public interface CreateWebViewCallback {
        /**
         * 创建成功
         * 
         * @param success 是否成功
         * @param groupId 分组标识
         * @param alreadyExists 是否已存在
         */
        void onSuccess(boolean success, String groupId, boolean alreadyExists);
        
        /**
         * 创建失败
         * 
         * @param errorMessage 错误信息
         */
        void onFail(String errorMessage);
    }
}
