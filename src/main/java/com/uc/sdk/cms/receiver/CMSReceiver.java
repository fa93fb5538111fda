package com.uc.sdk.cms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.sdk.cms.core.CMSDataManager;

/**
 * Told when connectivity changes. When a network comes up, the CMS client checks for new data,
 * since requests made without a network were skipped.
 */
public class CMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (RuntimeException ignored) {
            // no permission to read the network state
        }
        if (info != null && info.isConnected()) {
            CMSDataManager.getInstance().scheduleUpdate();
        }
    }
}
