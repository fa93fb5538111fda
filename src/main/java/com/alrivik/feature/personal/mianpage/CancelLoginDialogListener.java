package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cms.CmsConfig;
import messaging.MessageBus;
import messaging.NotificationCenter;

import com.alrivik.feature.personal.login.PersonalLoginNotifier;

class CancelLoginDialogListener implements DialogInterface.OnCancelListener {
    public CancelLoginDialogListener() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", "2");
                HashMap<String, Object> eventParams = new HashMap();
                eventParams.put("event_name", "UCEVT_Global_AccountStateChange");
                eventParams.put("event_params", json);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, eventParams);
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_CANCEL);
                PersonalLoginNotifier.getInstance().onCancel();
            } catch (JSONException e) {
            }
        }
    }
}
