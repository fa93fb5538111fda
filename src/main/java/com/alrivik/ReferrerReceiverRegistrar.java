/*
 * Initialises NetworkUtil with the application context. It then registers a Play install-referrer
 * receiver on Android 8.0 and later, and a SysBatteryMgmt receiver on every call. The referrer
 * receiver is kept in a field and created once, so repeated calls reuse the same instance.
 */
package com.alrivik;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.util.AppContext;
import appcontext.AppContextHolder;
import com.alrivik.feature.clouddrive.backup.receiver.SysBatteryMgmt;
import com.alrivik.visible.PlayReferrerReceiver;
import com.ucweb.common.util.network.NetworkUtil;

public class ReferrerReceiverRegistrar {
    private PlayReferrerReceiver receiver;

    public void register() {
        Context context = AppContextHolder.get();
        // NetworkUtil.init runs under the class lock, so concurrent callers do not initialise it
        // at the same time.
        synchronized (NetworkUtil.class) {
            NetworkUtil.init(context);
        }

        // From API 26 the referrer receiver is registered at runtime; on older releases this
        // method registers no referrer receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (receiver == null) {
                receiver = new PlayReferrerReceiver();
            }
            IntentFilter filter = new IntentFilter("com.android.vending.INSTALL_REFERRER");
            AppContext.getAppContext().registerReceiver(receiver, filter);
        }
        // A new SysBatteryMgmt is created on each call and is not stored.
        SysBatteryMgmt sysBatteryMgmt = new SysBatteryMgmt(AppContext.getAppContext());
        sysBatteryMgmt.registerReceiver();
    }

}
