/*
 * Answers the JavaScript call camera.showDownloadMeltabexDialog from web pages. It records the
 * trigger strategy and position, shows a promotion dialog built from CMS config, and reports OK to
 * the page right away, not after the user chooses. The dialog's own callback then either opens the
 * configured jump URL through the message bus or logs a cancel.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.WorkerThread;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import java.util.List;

import org.json.JSONObject;

import message.MessageBus;

/**
 * Description: 弹窗
 */
public class JsApiDownloadMeltabexDialogHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // Only this API is asked to run on the main thread; every other name returns false.
        return "camera.showDownloadMeltabexDialog".equals(apiName);
    }

    @Override
    public boolean checkAuth(String apiName, String sdkVer, String currentUrl) {
        return JsSdkBridge.getInstance().checkAuth(apiName, sdkVer, currentUrl);
    }

    @Override
    public String execute(String apiName, JSONObject args, int callId, String currentUrl, JsApiCallback callback) {
        if ("camera.showDownloadMeltabexDialog".equals(apiName)) {
            // optString returns an empty string when strategy or position is missing, so trigger
            // info is saved even for calls without those args.
            ShortcutStats.saveTriggerInfo(args.optString("strategy"), args.optString("position"));
            showMeltabexDialog();
            try {
                JSONObject jsonObject = new JSONObject();
                // An empty JSON object is sent whether or not the dialog was shown, and any
                // exception from the callback is swallowed.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
            } catch (Exception ignore) {
            }
        }
        // Returns null for every API name; results reach the page only through the callback.
        return null;
    }

    @WorkerThread
    public static void showMeltabexDialog() {
        // Each early return below leaves the dialog unshown and sends no stats: no config, an
        // empty or null list, or isShow other than "1".
        CMSData<DownloadMeltabexAppCmsModel> collection = CMSService.getInstance().getMultiDataConfig(DownloadMeltabexAppCmsModel.RES_CODE, DownloadMeltabexAppCmsModel.class);
        if (collection == null) return;
        List<DownloadMeltabexAppCmsModel> data = collection.getBizDataList();
        if (data == null || data.isEmpty()) return;
        // Only the first entry of the list is used.
        DownloadMeltabexAppCmsModel cmsConfigModel = data.get(0);
        if (!TextUtils.equals(cmsConfigModel.getIsShow(), "1")) return;
        ShortcutStats.sendGuideShow();
        ShortcutPromoDialog dialog = new ShortcutPromoDialog(AppContextHolder.getContext(), cmsConfigModel);
        dialog.setResultCallback(new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // A null value is ignored, 1 is the confirm action, and every other value counts
                // as a cancel.
                if (value == null) {
                    return;
                }
                if (value == 1) {
                    // The jump URL is placed in params.tabId with pageType 1 and sent as a
                    // LOAD_URL message on the message bus.
                    WebWindowParams params = new WebWindowParams();
                    params.tabId = cmsConfigModel.getJumpUrl();
                    params.pageType = 1;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                    ShortcutStats.sendAddClick();
                } else {
                    ShortcutStats.sendCancelClick();
                }
            }
        });
        dialog.show();
    }
}
