/*
 * Keeps a reference to the purchase window it last pushed and registers itself as that window's
 * callbacks, so back presses and exit requests from the window reach the window manager through
 * this controller.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import vippay.PurchaseWindowParam;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens the certificate purchase window (a page of the purchase site) on
 * {@link MessageDef#MSG_OPEN_PURCHASE_WINDOW} with its {@link PurchaseWindowParam}, and closes
 * the one it opened on {@link MessageDef#MSG_DISMISS_PURCHASE_WINDOW}.
 */
public class CertificatePurchaseController extends BaseController implements WindowCallBacks {

    private CertificatePurchaseWindow window;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_PURCHASE_WINDOW) {
            // An open request without a PurchaseWindowParam is dropped, since the window is built
            // from its url, listener and settings.
            if (msg == null || !(msg.obj instanceof PurchaseWindowParam)) {
                return;
            }
            open((PurchaseWindowParam) msg.obj);
        } else if (what == MessageDef.MSG_DISMISS_PURCHASE_WINDOW) {
            // Clearing the field before closing means a repeated dismiss message finds null and
            // does nothing.
            CertificatePurchaseWindow current = window;
            window = null;
            if (current != null) {
                current.closeWindow();
            }
        }
    }

    private void open(PurchaseWindowParam param) {
        // The window on top of the stack when the message arrives becomes the one the purchase
        // window opens from.
        AbsWindow from = getWindowManager().getCurrentStackTopWindow();
        CertificatePurchaseWindow purchaseWindow = new CertificatePurchaseWindow(getContext(), param.url,
                getWindowManager(), param.dismissListener, false, from, param.hideStatusBar, null,
                param.softInputConfig);
        // Only the newest window is remembered, so opening a second one makes dismiss close just
        // that one.
        window = purchaseWindow;
        purchaseWindow.setWindowCallBacks(this);
        getWindowManager().pushWindow(purchaseWindow, true);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up, but the window is removed only on up, so one
            // press removes it once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The pop is animated unless the window asks to leave immediately.
        getWindowManager().popWindow(!immediately);
    }
}
