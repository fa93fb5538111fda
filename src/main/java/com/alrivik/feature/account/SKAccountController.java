/*
 * Reacts to account notifications. A logout rereads the loginless config, and an incognito state
 * change sends the current login status to the JS side as a global event. Login success and all
 * messages are ignored.
 */
package com.alrivik.feature.account;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import incognito.IncognitoConstants;
import message.MessageCenter;
import privacy.PrivacyModeManager;

/**
 * 集中处理账号相关的通知与消息
 */
public class SKAccountController extends AbstractController {

    @Override
    public void onMessage(int msgId, Message message) {
    }

    @Override
    public void onNotification(int msgId, Message message) {

        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == msgId) {
            // 登录成功无需处理
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == msgId) {
            //登出成功之后，重新读取免登配置
            CameraAccountManager.getInstance().loadLoginlessConfig();
        }else if (IncognitoConstants.INCOGNITO_STATE_CHANGED == msgId) {
            try {
                PrivacyModeManager.getInstance();
                // The current time in milliseconds is passed as vcode, and true makes
                // buildLoginStatusJson include it in the payload.
                String timeStamp = String.valueOf(System.currentTimeMillis());
                JSONObject userInfoJsonObj = null;
                // A JSONException here leaves the object null, so no event is sent.
                try {
                    userInfoJsonObj = AccountJsonHelper.buildLoginStatusJson(timeStamp, true);
                } catch (JSONException e) {
                }

                JSONObject value = null;
                if (userInfoJsonObj != null) {
                    // The payload has the shape {"global_state": {"user_info": <login status>}}
                    // and is sent as the event_params of EVT_Global_AppStateChange.
                    value = new JSONObject();
                    JSONObject globalStateValue = new JSONObject();
                    globalStateValue.put("user_info", userInfoJsonObj);
                    value.put("global_state", globalStateValue);

                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("event_name", "EVT_Global_AppStateChange");
                    eventData.put("event_params", value);
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, eventData);
                }
            } catch (JSONException e) {
            }
        }
    }

}
