/*
 * Stand-in for one of the push SDK's built-in notification-click parsers (com.taobao.agoo), which
 * no public registry serves: the "huawei" channel, whose message rides in the intent extra "hw_payload".
 */
package com.taobao.agoo;

import android.content.Intent;

public class b_2 implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra("hw_payload");
        } catch (Throwable th) {
            // A malformed intent carries no message.
            return null;
        }
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
