/*
 * Stand-in for one of the push SDK's built-in notification-click parsers (com.taobao.agoo), which
 * no public registry serves: the "meizu" channel, whose message rides in the intent extra "meizu_payload".
 */
package com.taobao.agoo;

import android.content.Intent;

public class e_2 implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra("meizu_payload");
        } catch (Throwable th) {
            // A malformed intent carries no message.
            return null;
        }
    }

    @Override
    public String getMsgSource() {
        return "meizu";
    }
}
