/*
 * Serves WX_IMPORT page messages. It checks the request and refuses it when WeChat is missing or
 * the import type is not image; otherwise it runs an image import and returns the outcome to the
 * page's JS callback. Every path that reaches the callback reports JSApiResult OK, so success or
 * failure is carried by the status field of the JSON payload, 1 or 0. The running handler is held
 * in mImportHandler from the start of the import until its callback fires.
 */
package com.alrivik.feature.wximport;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.WeChatImportHandler;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import app.notification.PageEventIds;

import jsapi.JsApiCallback;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信导入
 */
public class WXImportController extends BaseController {

    /**
     * 微信素材导入的请求
     */
    public static final class ImportRequest {
        /**
         * 素材的回调
         */
        public JsApiCallback callback;

        /**
         * 可以允许导入的最大数量
         */
        public int maxCount = 0;

        //当前只支持一种导入类型
        /**
         * 导入的类型 image 从微信中选择图片导入
         */
        public String importType = "image";
    }


    //正在执行的导入动作
    private BaseWxImportHandler mImportHandler;


    //执行图片的导入
    private void doImageImport(@NonNull ImportRequest request) {
        WeChatImportHandler imageWxImportHandler = new WeChatImportHandler();
        mImportHandler = imageWxImportHandler;
        imageWxImportHandler.setImportCallback((success) -> {
            // Cleared first so the finished handler is released even if building the result below
            // fails.
            mImportHandler = null;
            ThreadManager.post(() -> {

                JSONObject result = new JSONObject();
                JSONArray datas = new JSONArray();
                try {
                    result.put("status", success ? 1 : 0);
                    result.put("isLogin", CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED);
                    // A failed import, or a success with no files, sends only status and isLogin,
                    // with no data array.
                    if (success && imageWxImportHandler.hasImportedFiles()) {
                        // More files than allowed turns a success into status 0 plus a toast. With
                        // the default maxCount of 0, even one imported file fails this check.
                        if (imageWxImportHandler.getImportCount() <= request.maxCount) {
                            imageWxImportHandler.appendResult(datas);
                            result.put("data", ImagePickerViewModel.sortJsonArray(datas));
                            result.put("max_count", request.maxCount);
                        } else {
                            //超出可导入的最大数量
                            result.put("status", 0);
                            ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.WXImportController_899f19d7), request.maxCount), 1);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException("", e);
                } finally {
                    try {
                        request.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    } catch (Exception e) {
                        Logger2.logException("", e);
                    }
                }
            });
        });
        int maxCount = request.maxCount;
        // Counts of 1 or less are passed as -1, so maxCount 1 gives startImport(-1) and maxCount 9
        // gives startImport(9).
        imageWxImportHandler.startImport(maxCount <= 1 ? -1 : maxCount);
    }


    //生成失败的回调数据
    private JSONObject generateImageFailResult(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 0);
            result.put("msg", msg);
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public void onMessage(int event, Message message) {
        if (event == PageEventIds.WX_IMPORT) {
            Object param = message.obj;
            // A missing or wrongly typed payload is only logged, so no callback runs and the page
            // gets no answer.
            if (!(param instanceof ImportRequest)) {
                Logger2.error("the param of wx_import should not be null");
                return;
            }
            ImportRequest request = (ImportRequest) param;
            if (request.callback == null) {
                Logger2.error("the callback of wx_import should not be null");
                return;
            }

            //是否安装微信
            if (!BaseWxImportHandler.isWeChatInstalled()) {
                ToastManager.getInstance().showToast(R.string.not_install_app, 0);
                request.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, generateImageFailResult("not install wechat")));
                return;
            }

            //实际只需要管理图片
            if (TextUtils.equals(request.importType, "image")) {
                doImageImport(request);
            } else {
                request.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, generateImageFailResult("not support import type " + request.importType)));
            }
        }
    }

    @Override
    public void onNotification(int event, Message message) {

    }
}
