package com.alrivik.feature.setting.developer.customize;

import com.uc.base.jssdk.JSApiParams;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import devcallback.ActionCallback;
import messaging.MessageBus;

public final class OpenConfigFilePicker implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast("选择配置文件，当前版本=" + ((IOfficeSdkModule) UCOfficeService.getInstance().getModule()).getSDKVersion(), 1);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file_type", "other");
            jsonObject.put("maxCount", 1);
        } catch (Exception ignored) {
            return;
        }

        OfficeConfigCallback callback = new OfficeConfigCallback();

        JSApiParams jsApiParams = new JSApiParams();
        jsApiParams.setParams(jsonObject);

        MessageBus.getInstance().send(MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, 0,
                0, new Object[]{jsApiParams, callback});
    }
}
