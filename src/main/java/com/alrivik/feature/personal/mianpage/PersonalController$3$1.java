package com.alrivik.feature.personal.mianpage;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import messaging.MessageBus;
import messaging.NotificationCenter;

import com.alrivik.feature.personal.login.PersonalLoginNotifier;

class PersonalController$3$1 implements Runnable {
    public PersonalController$3$1() {
    }

    @Override
    public void run() {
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
