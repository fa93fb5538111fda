/*
 * Stand-in for one of the push SDK's built-in notification-click parsers (com.taobao.agoo), which
 * no public registry serves: the "vivo" channel, whose message rides in the intent extra "vivo_payload".
 */
package com.taobao.agoo;

import android.content.Intent;

public class d_2 implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra("vivo_payload");
        } catch (Throwable th) {
            // A malformed intent carries no message.
            return null;
        }
    }

    @Override
    public String getMsgSource() {
        return "vivo";
    }
}
