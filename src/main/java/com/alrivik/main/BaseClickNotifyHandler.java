/*
 * Turns a notification-click Intent into a PushMsg, reports the click, and hands the message to
 * the subclass's onNotificationClick. A JSON body in the extras is tried first. If that body is
 * absent or throws during parsing or reporting, the handler tries a VIEW intent whose data URI
 * carries a msg_id parameter. When neither path returns, the subclass is still called once, with
 * null.
 */
package com.alrivik.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.push.accs.BaseNotifyHandler;
import com.uc.push.data.PushMsg;
import com.uc.pushbase.PushLog;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.push.CustomPushStateHelper;

import jsonutil.JsonUtils;

import app.jalbelia.JalbeLiaReporter;

public abstract class BaseClickNotifyHandler extends BaseNotifyHandler {

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // 处理 extras 中携带的推送消息
            if (intent.getExtras() != null) {
                String body = intent.getExtras().getString("body");
                if (!TextUtils.isEmpty(body)){
                    try {
                        PushMsg msg = JsonUtils.parseObject(body, PushMsg.class);
                        // The channel comes from the separate message_source extra, not from the
                        // JSON body.
                        msg.channel = intent.getExtras().getString("message_source");
                        JalbeLiaReporter.getInstance().reportClick(msg);
                        CustomPushStateHelper.reportPushAction(msg, 1);
                        // The return keeps the fallback call with null from following a successful
                        // delivery.
                        onNotificationClick(msg);
                        return;
                    } catch (Exception e) {
                        PushLog.d("BaseClickNotifyHandler", "Push message parse error, origin payload is " + body + ", exception is " + e);
                    }
                }
            }

            // 处理以 VIEW 方式打开的推送数据
            if (TextUtils.equals(intent.getAction(), "android.intent.action.VIEW")) {
                try {
                    Uri uri = intent.getData();
                    String msgId = uri == null ? null : uri.getQueryParameter("msg_id");
                    String link = uri == null ? null : uri.toString();
                    // Both the full link and msg_id are required. For a URI ending in ?msg_id=42,
                    // msgId becomes 42 and openUrl is the whole URI string. A URI without msg_id
                    // falls through to the null call.
                    if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(msgId)) {
                        PushMsg msg = new PushMsg();
                        msg.msgId = msgId;
                        msg.openUrl = link;
                        ULog.i("CustomPushStateHelper", "onMessage push from vendor push, url: " + link);
                        JalbeLiaReporter.getInstance().reportClick(msg);
                        CustomPushStateHelper.reportPushAction(msg, 1);
                        onNotificationClick(msg);
                        return;
                    }
                } catch (Exception e) {
                    // no-op
                }
            }
        }

        // Also reached for a null intent and for a VIEW intent whose handling threw, since that
        // exception is swallowed.
        onNotificationClick(null);
    }
}
