package com.alrivik.feature.study.main.certificate.edit;

import android.os.Message;

import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.newServe.NewCertificateEditWindowManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the certificate (ID photo) edit window on
 * {@link MessageDef#MSG_OPEN_CERTIFICATE_EDIT_WINDOW} with the {@link CertificateHolder} the
 * message carries, and pushes it.
 */
public class CertificateEditWindowController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_CERTIFICATE_EDIT_WINDOW && msg != null && msg.obj instanceof CertificateHolder) {
            CertificateHolder holder = (CertificateHolder) msg.obj;
            CertificateEditWindow window = new NewCertificateEditWindow(getContext(), holder);
            NewCertificateEditWindowManager manager = new NewCertificateEditWindowManager(getWindowManager(), window, holder);
            getWindowManager().pushWindow(window, true);
            manager.onBitmapLoaded(holder.getBitmap());
        }
    }
}
