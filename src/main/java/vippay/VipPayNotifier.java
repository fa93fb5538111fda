package vippay;

import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import messaging.MessageBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the open web pages that a camera vip payment went through: a global js event
 * "CAMERA_VIP_PAY_SUCCESS" carrying the payment's uuid ("" when unknown).
 */
public final class VipPayNotifier {

    private VipPayNotifier() {
    }

    public static void onPaySuccess(String payUuid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", payUuid == null ? "" : payUuid);
        } catch (JSONException ignored) {
        }
        HashMap<String, Object> eventMessage = new HashMap<>();
        eventMessage.put("event_name", "CAMERA_VIP_PAY_SUCCESS");
        eventMessage.put("event_params", params);
        MessageBus.getInstance().send(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, eventMessage);
    }
}
