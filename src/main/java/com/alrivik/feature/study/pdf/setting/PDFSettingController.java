/*
 * Handles one message only. It builds a PDFSettingWindow from the message's PDFSettingParam,
 * registers itself as that window's callbacks and pushes it, so the window's back key and exit
 * events come back to the two handlers below.
 */
package com.alrivik.feature.study.pdf.setting;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens the PDF setting window on {@link MessageDef#MSG_OPEN_PDF_SETTING_WINDOW} with the
 * {@link PDFSettingParam} the message carries.
 */
public class PDFSettingController extends BaseController implements WindowCallBacks {

    @Override
    public void onMessage(int what, Message msg) {
        // Ignores any other message, a null message, and a payload that is not a PDFSettingParam.
        if (what != MessageDef.MSG_OPEN_PDF_SETTING_WINDOW || msg == null
                || !(msg.obj instanceof PDFSettingParam)) {
            return;
        }
        PDFSettingWindow window = new PDFSettingWindow(getContext(), (PDFSettingParam) msg.obj);
        window.setWindowCallBacks(this);
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Consumes the back key on both down and up so nothing else handles it, but removes the
        // window only on up, once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Animates the pop unless an immediate exit is asked for.
        getWindowManager().popWindow(!immediately);
    }
}
