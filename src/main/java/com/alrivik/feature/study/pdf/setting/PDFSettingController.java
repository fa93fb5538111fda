package com.alrivik.feature.study.pdf.setting;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the PDF setting window on {@link MessageDef#MSG_OPEN_PDF_SETTING_WINDOW} with the
 * {@link PDFSettingParam} the message carries.
 */
public class PDFSettingController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_OPEN_PDF_SETTING_WINDOW || msg == null
                || !(msg.obj instanceof PDFSettingParam)) {
            return;
        }
        PDFSettingWindow window = new PDFSettingWindow(getContext(), (PDFSettingParam) msg.obj);
        getWindowManager().pushWindow(window, true);
    }
}
