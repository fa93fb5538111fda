/*
 * Turns a push notification click into a PushMsg, reports the click and hands the message to the
 * subclass. The JSON body extra is tried first, and its channel comes from the message_source
 * extra. If the body is missing or fails to parse, a VIEW intent whose URL carries msg_id is tried
 * next. Each successful path reports to two trackers before calling onPushMsgClick. When neither
 * path yields a message, the subclass receives null.
 */
package com.alrivik.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.push.accs.NotificationClickHandler;
import com.uc.push.data.PushMsg;
import com.uc.pushbase.PushLogger;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.push.CustomPushStateHelper;

import app.jalbelia.JalbeLiaReporter;
import jsonutil.JsonUtils;

public abstract class PushClickHandler extends NotificationClickHandler {

    @Override
    public void handleClick(Intent intent) {
        if (!(intent == null || intent.getExtras() == null)) {
            String string = intent.getExtras().getString("body");
            if (!TextUtils.isEmpty(string)) {
                try {
                    PushMsg pushMsg = JsonUtils.parseObject(string, PushMsg.class);
                    pushMsg.channel = intent.getExtras().getString("message_source");
                    JalbeLiaReporter.getInstance().reportClick(pushMsg);
                    CustomPushStateHelper.reportPushAction(pushMsg, 1);
                    onPushMsgClick(pushMsg);
                    // Returning here keeps the fallback paths from handling the same click again.
                    return;
                } catch (Exception e) {
                    // A parse failure is only logged, and control falls through to the VIEW-intent
                    // check.
                    PushLogger.d("BaseClickNotifyHandler", "Push message parse error, origin payload is " + string + ", exception is " + e);
                }
            }
        }
        // Vendor channels open the app with a VIEW intent that carries the message id in the URL.
        if (intent != null && TextUtils.equals(intent.getAction(), "android.intent.action.VIEW")) {
            try {
                Uri data = intent.getData();
                String str = null;
                String queryParameter = data == null ? null : data.getQueryParameter("msg_id");
                if (data != null) {
                    str = data.toString();
                }
                // Both the full URL and msg_id must be non-empty, and the whole URL becomes
                // openUrl.
                if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(queryParameter))) {
                    PushMsg pushMsg2 = new PushMsg();
                    pushMsg2.msgId = queryParameter;
                    pushMsg2.openUrl = str;
                    ULog.i("CustomPushStateHelper", "onMessage push from vendor push, url: " + str);
                    JalbeLiaReporter.getInstance().reportClick(pushMsg2);
                    CustomPushStateHelper.reportPushAction(pushMsg2, 1);
                    onPushMsgClick(pushMsg2);
                    return;
                }
            } catch (Exception unused) {
            }
        }
        onPushMsgClick(null);
    }
}
