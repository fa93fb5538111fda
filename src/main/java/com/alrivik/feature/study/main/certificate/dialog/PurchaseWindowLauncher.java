/*
 * Requests a purchase window by packing its options into a PurchaseWindowParam and sending it as
 * MSG_OPEN_PURCHASE_WINDOW on the message bus, rather than building the window here. open sets
 * only the URL. openWithConfig also carries status bar, soft input and dismiss settings.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.WindowSoftInputConfig;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import vippay.PurchaseWindowParam;

public class PurchaseWindowLauncher {

    private static transient ISurgeon $surgeonFlag;

    @UiThread
    public static void open(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{url});
            return;
        }
        // Only the URL is set. The other parameter fields keep their defaults.
        PurchaseWindowParam paramBean = new PurchaseWindowParam();
        paramBean.url = url;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PURCHASE_WINDOW, 0, 0, paramBean);
    }

    public static void  openWithConfig(
            String url, boolean needToStatusBar,
            @Nullable WindowSoftInputConfig windowSoftInputConfig,
            DialogInterface.OnDismissListener dismissListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{url, needToStatusBar, windowSoftInputConfig, dismissListener});
            return;
        }
        PurchaseWindowParam paramBean = new PurchaseWindowParam();
        paramBean.url = url;
        // The flag is inverted: asking for the status bar (true) sends hideStatusBar false, and
        // vice versa.
        paramBean.hideStatusBar = !needToStatusBar;
        paramBean.softInputConfig = windowSoftInputConfig;
        paramBean.dismissListener = dismissListener;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PURCHASE_WINDOW, 0, 0, paramBean);
    }
}
