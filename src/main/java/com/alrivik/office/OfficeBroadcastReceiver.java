package com.alrivik.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hears what UCOfficeService broadcasts to the open office viewer
 * ("com.alrivik.office.intent.action.OfficeBroadcastReceiver"): an office action to pass on to the
 * main process, or a clickable panel to show over the document.
 */
public class OfficeBroadcastReceiver extends BroadcastReceiver {

    private final UcOfficeProxyHandler handler;

    public OfficeBroadcastReceiver(UcOfficeProxyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action_key");
        Bundle bundle = intent.getBundleExtra("action_bundle");
        if (bundle == null) {
            return;
        }
        if ("send_message_to_main_process".equals(action)) {
            handler.sendMessageToMainProcess(bundle.getInt("msg"), bundle.getSerializable("obj"));
        } else if ("show_clickable_panel".equals(action)) {
            handler.showClickableToast(bundle.getString("message", null), bundle.getString("clickText", "去查看"),
                    bundle.getString("deepLink", null), bundle.getString("sourceFrom", "unknown"),
                    bundle.getInt("duration", 20000));
        }
    }
}
